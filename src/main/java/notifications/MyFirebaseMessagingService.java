package notifications;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import util.Log;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only notification messages carry a notification payload; a data-only message has none,
        // so its body, logged here and sent as the title extra below, is null.
        String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
        Log.d(TAG, "Notification Message Body: " + body);

        // Forward the message to local listeners
        Intent intent = new Intent("firebaseNotification");
        // The broadcast action name and the extra keys "message" and "title" must match whatever
        // local receiver registers for them.
        intent.putExtra("message",remoteMessage.getData().get("message"));
        // The "title" extra takes the notification body, not its title.
        intent.putExtra("title",body);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Stores the new token in the default shared preferences.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "FIREBASE token refreshed");
        // Other code reads the token back from the default shared preferences under the key
        // "firebase_token".
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply() writes asynchronously, so a read straight after may still see the previous
        // token.
        appPreferences.edit().putString("firebase_token", token).apply();
    }

}
