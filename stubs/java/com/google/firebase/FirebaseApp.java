// Stand-in for Firebase's FirebaseApp: the initialized apps of this process; the first is the default
// app, whose context the other Firebase stand-ins use.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext());
        // Repeated calls add apps; Firebase throws once the default app exists.
        apps.add(app);
        return app;
    }

    /** The default app; throws like the library when none was initialized. */
    public static synchronized FirebaseApp getInstance() {
        if (apps.isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return apps.get(0);
    }

    public Context getApplicationContext() {
        return context;
    }
}
