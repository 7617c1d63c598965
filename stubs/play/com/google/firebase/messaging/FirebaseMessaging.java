// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which needs Google's servers.
// getToken() gives a registration token generated on this device and kept (see FirebaseInstallations.keptValue),
// as a completed play-services-tasks Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(FirebaseInstallations.keptValue("messaging_token"));
    }
}
