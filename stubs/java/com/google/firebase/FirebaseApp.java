package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase (push is a service that commands devices and can't be had here): keeps
 * the application context for the other stand-in classes.
 */
public class FirebaseApp {

    private static FirebaseApp stInstance;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        if (stInstance == null) {
            stInstance = new FirebaseApp(context);
        }
        return stInstance;
    }

    public static FirebaseApp getInstance() {
        return stInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
