/*
 * Stand-in for Firebase's FirebaseApp (no Firebase service is reached here): holds the
 * application context that the other Firebase stand-ins read. FirebaseInitProvider sets it at
 * app start, as the real library's provider does; where no provider ran, the process's
 * application is taken.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        // Robolectric creates no manifest provider before Application.onCreate
        // (robolectric/robolectric#8461): then the process's application is taken here.
        if (instance == null) {
            Context application = currentApplication();
            if (application == null) throw new IllegalStateException("Default FirebaseApp is not initialized");
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public Context getApplicationContext() {
        return context;
    }
}
