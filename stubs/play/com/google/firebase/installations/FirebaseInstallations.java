// Stand-in for com.google.firebase.installations.FirebaseInstallations (firebase-installations), which needs
// Google's servers. getId() gives an installation id generated on this device and kept in the application's
// SharedPreferences, as a completed play-services-tasks Task.
package com.google.firebase.installations;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<String> getId() {
        return Tasks.forResult(keptValue("installation_id"));
    }

    /** Shared with the FirebaseMessaging stand-in: a value made once per installation and then kept. */
    public static synchronized String keptValue(String key) {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences("firebase_stand_in", Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }
}
