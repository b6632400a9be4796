// Stand-in for Firebase's FirebaseOptions: the application id from the string resource google_app_id,
// if the app defines one.
package com.google.firebase;

import android.content.Context;

public class FirebaseOptions {
    private final String applicationId;

    private FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        // Never null, unlike Firebase, which returns null without google_app_id.
        return new FirebaseOptions(id == 0 ? null : context.getString(id));
    }
}
