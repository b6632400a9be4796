package pcid;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ID, taken from the telephony device id or the Android id as fallback
 */

@Deprecated
public class PCID {

    private static final Object mLock = new Object();
    private static PCID mPcid;
    private String mId = null;
    private static TelephonyManager mTelephonyManager;

    private static String mDeviceId = null;

    /**
     * Any failure or null from the telephony id falls back to the Android id read in init.
     */
    private PCID() {
        try {
            mId = calculateId();
            if(mId == null){
                mId = mDeviceId;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            mId = mDeviceId;
        }
    }

    /**
     * The id is computed once, on the first call, and cached; a later init call does not change
     * it.
     */
    public static String get() {
        synchronized (mLock) {
            if (mPcid == null) {
                mPcid = new PCID();
            }
            return mPcid.mId;
        }
    }


    /**
     * Calculate id
     *
     * @return the telephony device id
     * @throws Exception if calculation fails for any reason
     */
    private String calculateId() throws Exception {

        // Throws if init has not run, since mTelephonyManager is still null then.
        return mTelephonyManager.getDeviceId();


    }

    /**
     * Init the service
     * @param context
     */
    public static void init(Context context){
        mTelephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Both values are overwritten on every call.
        mDeviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
