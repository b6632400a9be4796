package auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Keeps the current access token as JSON under the "token" key in the default shared
 * preferences, like util.ChannelManager does for the channel.
 */
public class TokenManager {

    private static final String KEY = "token";

    /**
     * Returns null when no token is stored (logged out).
     */
    public static synchronized AccessToken loadActualToken(Context context) {
        // With no stored value the default is returned, and the next line turns that into null.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
        // Gson also gives null for the stored text "null", which saving a null token writes.
        return json.isEmpty() ? null : new Gson().fromJson(json, AccessToken.class);
    }

    /**
     * All three methods lock the class, so a save, load or delete from another thread waits for
     * this one.
     */
    public static synchronized void saveActualToken(AccessToken token, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() returns only after the write, so a later load sees this token.
        prefs.edit().putString(KEY, new Gson().toJson(token)).commit();
    }

    public static synchronized void deleteActualToken(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(KEY).commit();
    }
}
