/*
 * Decides whether this device is licensed: the key stored in the Recbox must equal the PCID of
 * this device, and the Recbox's TV flag must be set.
 */
package base;

import base.tv.entities.Recbox;

import java.io.Serializable;

import pcid.PCID;

public class License implements Serializable {
	private static final long serialVersionUID = 1L;
	private Recbox recbox;
	private String belongsToUrl = null;

	public License(Recbox recbox) {
		this.recbox = recbox;
	}

	public License() {
		this(new Recbox());
	}

	/**
	 * Gültig, wenn die gespeicherte PCID mit der dieses Geräts übereinstimmt
	 * und TV freigeschaltet ist.
	 * 
	 * @return True bei gültiger Lizenz
	 */
	public boolean isValid() {
		String pcid = getPCID();
		// A null key fails at once, before any comparison with PCID.get().
		if (pcid != null && pcid.equals(PCID.get())) {
			if (hasTV())
				return true;
		}
		return false;
	}

	public boolean hasTV() {
		return getRecbox().isTv();
	}

	private Recbox getRecbox() {
		// Replaces a missing recbox with a fresh one, so the getters never dereference null, for
		// example after a deserialized instance arrives with a null field.
		if (recbox == null) {
			recbox = new Recbox();
		}
		return recbox;
	}

	public String getPCID() {
		return getRecbox().getKey();
	}

	public String getBelongsToUrl() {
		return belongsToUrl;
	}

	public void setBelongsToUrl(String belongsToUrl) {
		this.belongsToUrl = belongsToUrl;
	}

	public String getName() {
		return getRecbox().getName();
	}
}
