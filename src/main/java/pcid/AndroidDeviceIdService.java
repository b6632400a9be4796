/*
 * Exposes the static PCID lookup as a DeviceIdService, initialising it on construction.
 */
package pcid;

import android.content.Context;

public class AndroidDeviceIdService implements DeviceIdService {
    public AndroidDeviceIdService(Context context) {
        PCID.init(context);
    }

    @Override
    public String get() {
        return PCID.get();
    }
}
