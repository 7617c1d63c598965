/*
 * Application subclass that sets up process-wide services at startup and exposes a few static
 * helpers. onCreate stores itself as the shared instance, then starts logging, Google Analytics
 * and region handling. On Android O and later it deletes older notification channels and creates
 * the current high and low importance ones. getAppContext and trackScreen both read the shared
 * instance, so they depend on onCreate having run first. trackScreen sends a screen-view hit only
 * after tracking was enabled, either in this process or through the stored "tracker" property.
 */
package syvitro.silverlife;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import app.helpers.RegionManager;
import app.helpers.SecurePropertyStore;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Sensara extends Application {
    /**
     * Filled once at class load with two entries that map environment keys to API host names; a
     * lookup of any other key returns null.
     */
    public final static Map<String, String> hosts = new HashMap<>();

    static {
        hosts.put("acc", "api.acc.examplecare.example");
        hosts.put("test", "api.test.examplecare.example");
    }

    /**
     * Assigned in onCreate; every static helper here reaches application state through it.
     */
    private static Sensara instance;

    /**
     * In-memory copy of the stored "tracker" setting; starts false in each new process and becomes
     * true through enableTracker or the first trackScreen that finds the stored value "enabled".
     */
    private static boolean trackerEnabled = false;
    private GoogleAnalytics analytics;
    private Tracker tracker;

    /**
     * Does nothing below API 26. Every channel gets red lights and vibration, but only an
     * IMPORTANCE_HIGH channel gets the custom sound. If the notification manager is null, the
     * channel is silently not created.
     */
    private void createChannel(String id, int priority, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, priority);

            channel.enableLights(true);
            if (priority == NotificationManager.IMPORTANCE_HIGH) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Builds an android.resource URI from the package name and the raw resource id, so
                // the sound is played from inside the app package.
                Uri notificationSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.emergency_beep_new);
                channel.setSound(notificationSound, audioAttributes);
            }
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Lazily creates the tracker from its XML config on the first call. synchronized keeps two
     * concurrent first calls from creating two trackers. analytics must already be set by
     * onCreate.
     */
    private synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    /**
     * Persists the choice, so later processes also track without another call here.
     */
    public static void enableTracker() {
        Sensara.trackerEnabled = true;
        SecurePropertyStore.saveProperty("tracker", "enabled");
    }

    public static void trackScreen(String name) {
        // Once the flag is true, the stored property is no longer read; the first successful read
        // also sets the flag so later calls skip it.
        if (Sensara.trackerEnabled || SecurePropertyStore.getProperty("tracker").equalsIgnoreCase("enabled")) {
            Sensara.trackerEnabled = true;
            Timber.tag("Tracker").d("Screen %s", name);
            Tracker t = instance.getTracker();
            t.setScreenName(name);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate and the other init calls, so any code they reach that calls
        // getAppContext finds an instance.
        instance = this;
        super.onCreate();
        app.attrs.LoggingInit.init(this);
        analytics = GoogleAnalytics.getInstance(this);
        RegionManager.initialize(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Remove outdated channels before creating the current ones
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel("channel_high_priority");
                notificationManager.deleteNotificationChannel("channel_high_priority_v2");
                notificationManager.deleteNotificationChannel("channel_normal");
            }
            // Only the high-priority channel gets the emergency sound, because createChannel adds
            // sound just for IMPORTANCE_HIGH; the normal channel is low importance and has none.
            createChannel("channel_high_priority_v3", NotificationManager.IMPORTANCE_HIGH, getString(R.string.channel_name_high_priority));
            createChannel("channel_normal_v2", NotificationManager.IMPORTANCE_LOW, getString(R.string.channel_name_normal));
        }
        // Below Lollipop the Play services security provider is updated in place. Any exception is
        // only printed, so startup carries on without the update.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
