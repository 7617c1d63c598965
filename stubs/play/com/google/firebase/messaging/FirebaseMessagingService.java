// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): a Service base class
// whose subclasses receive push messages in onMessageReceived and new tokens in onNewToken. Here messages are
// delivered by calling onMessageReceived on the service (no Google servers).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
