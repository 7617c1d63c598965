/*
 * Handles incoming push messages in the background service. Each message's data map becomes a
 * notification, and then a local broadcast tells the app to reload its current data.
 */
package app.notification;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages: each is shown as a notification (data "title", "body"; "sound" = "true"
 * plays the alarm sound) and the Now tab is asked to refresh.
 */
public class PushMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // A missing title or body key gives null for that value. Sound plays only for the exact
        // string "true", so a missing or different value stays silent.
        NotificationHelper.show(this, data.get("title"), data.get("body"), "true".equals(data.get("sound")));
        // Reaches only receivers registered with LocalBroadcastManager in this process for the
        // action "refreshNow".
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refreshNow"));
    }
}
