/*
 * Shows that License accepts a recbox only when its key equals this device's id and its tv flag is
 * set. The device id comes from AndroidDeviceIdService, which reads the telephony device id. The
 * seeded recbox is given that key before the sync, so the stored copy starts out valid. Changing
 * the tv flag or the key, or using a License built without a recbox, makes it invalid.
 */
package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;

import org.junit.Test;

import base.License;
import base.tv.entities.Recbox;
import connector.Vicam;
import pcid.AndroidDeviceIdService;

public class LicenseTest extends AppHarness {

    @Test
    public void aRecboxLicenceHoldsOnlyForThisDevicesIdWithTvEnabled() {
        // The telephony device id the id service is expected to return.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("robolectric-device");
        String device = new AndroidDeviceIdService(app).get();
        assertEquals("robolectric-device", device);
        // The second recbox in the seed is given this device's key and tv enabled before the sync
        // stores it with id 2.
        JsonObject seeded = server.seed.getAsJsonArray("recboxes").get(1).getAsJsonObject();
        seeded.addProperty("key", device);
        seeded.addProperty("tv", true);
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        Recbox recbox = ((Vicam) app).getDaoSession().getRecboxDao().load(2L);
        assertTrue(new License(recbox).isValid());

        recbox.setTv(false);
        assertFalse(new License(recbox).isValid());
        recbox.setTv(true);
        // A key that differs by one extra character is refused.
        recbox.setKey(device + "0");
        assertFalse(new License(recbox).isValid());
        recbox.setKey(null);
        assertFalse(new License(recbox).isValid());
        // A License built without a recbox is not valid.
        assertFalse(new License().isValid());
    }
}
