/*
 * Checks application start-up on a device that already holds state: a saved region preference and
 * three obsolete notification channels. The nested subclass is installed through @Config and
 * writes that state before handing over to the real onCreate. The test then sees the result: the
 * region is restored from preferences, the old channels are deleted and exactly two new channels
 * exist.
 */
package syvitro.silverlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import app.helpers.RegionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SensaraTest.RestartedSensara.class)
public class SensaraTest {

    /** The app as it starts on a device where an older version saved region "us" and made the old channels. */
    public static class RestartedSensara extends Sensara {
        @Override
        public void onCreate() {
            // commit() instead of apply(), so the write has completed before super.onCreate runs.
            getSharedPreferences("region", Context.MODE_PRIVATE).edit().putString("regionId", "us").commit();
            NotificationManager manager = getSystemService(NotificationManager.class);
            for (String old : new String[]{"channel_high_priority", "channel_high_priority_v2", "channel_normal"}) {
                manager.createNotificationChannel(new NotificationChannel(old, old, NotificationManager.IMPORTANCE_HIGH));
            }
            // Called last, so the application's own start-up code finds the old preference and
            // channels already in place.
            super.onCreate();
        }
    }

    @Test
    public void a1_startRestoresRegionAndReplacesNotificationChannels() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        assertEquals("us", RegionManager.getCurrentRegion().getId());
        assertEquals("api.us-region.example", RegionManager.getCurrentRegion().getEndpoint());

        NotificationChannel high = manager.getNotificationChannel("channel_high_priority_v3");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, high.getImportance());
        assertEquals("Urgent notifications", high.getName().toString());
        // the urgent sound is the raw resource NotificationHelper addresses by its number
        assertEquals(Uri.parse("android.resource://syvitro.silverlife/2131755008"), high.getSound());
        // These pin the generated resource ids that the sound URI above is built from; if
        // resources are added and the ids shift, these assertions fail alongside it.
        assertEquals(2131755008, R.raw.emergency_beep_new);
        assertEquals(2131755021, R.raw.sensor_sound);

        NotificationChannel normal = manager.getNotificationChannel("channel_normal_v2");
        assertEquals(NotificationManager.IMPORTANCE_LOW, normal.getImportance());

        assertNull(manager.getNotificationChannel("channel_high_priority"));
        assertNull(manager.getNotificationChannel("channel_high_priority_v2"));
        assertNull(manager.getNotificationChannel("channel_normal"));
        // Only the two new channels remain, high priority v3 and normal v2.
        assertEquals(2, manager.getNotificationChannels().size());
    }
}
