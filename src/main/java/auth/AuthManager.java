package auth;

import android.content.Context;
import android.preference.PreferenceManager;

import util.ChannelManager;

public class AuthManager {

    /**
     * Local only: forgets the token, the "login" preference and the selected channel.
     */
    public static void logout(Context context) {
        TokenManager.deleteActualToken(context);
        // commit() writes synchronously, so the login preference is gone when this line returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("login").commit();
        ChannelManager.deleteActualChannel(context);
    }
}
