/*
 * Starts StubServer and logs in through LoginAPI to get a gateway id and an access token. It then
 * opens every activity the package manager lists for the app with Robolectric, each with the
 * extras intentFor supplies. Before each launch the credentials are saved again and GatewayHolder
 * is reset, so one screen's state cannot carry into the next. Failures and empty content views are
 * collected rather than thrown, so one run reports every broken screen. The test also requires
 * more than 30 activities.
 */
package syvitro.silverlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;
import okhttp3.Credentials;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import syvitro.silverlife.data.LoginAPI;
import syvitro.silverlife.data.pojo.gateway.Sensor;
import syvitro.silverlife.data.pojo.user.LoginRequest;
import syvitro.silverlife.data.pojo.user.NotificationToken;
import syvitro.silverlife.domain.TrendType;

/** Every activity in the manifest opens, signed in against the stand-in backend, and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    private static final String USER = "els.jansen@example.org";
    private static final String PASSWORD = "Welcome-01";

    /** The extras a screen needs from the screen that opens it. */
    private static Intent intentFor(Context app, String name) {
        // setClassName with the full class name makes the intent explicit for that one activity.
        Intent intent = new Intent().setClassName(app, name);
        Sensor sensor = new Sensor();
        sensor.mac = "00:17:88:01:00:aa:01";
        sensor.label = "Bedroom";
        sensor.type = "bs";
        Map<String, Object> extras = Map.of(
                "TrendDetailActivity", TrendType.EAT,
                "HelpTextActivity", "SLIGHT",
                "SensorsDetailActivity", sensor,
                "RegisterResidentActivity", USER,
                "OnBoardingRegistrationCheck", Credentials.basic(USER, PASSWORD),
                "ActivateSystemLockedActivity", Credentials.basic(USER, PASSWORD));
        // The lookup key is the simple class name after the last dot. Activities without an entry
        // get an intent with no extras.
        Object extra = extras.get(name.substring(name.lastIndexOf('.') + 1));
        // The kind of value found selects the extra keys. The final Basic prefix check only
        // matches the two credential strings, not the help key or the e-mail.
        if (extra instanceof TrendType) intent.putExtra("syvitro.silverlife.activity.TrendDetail.eventType", (TrendType) extra);
        if (extra instanceof Sensor) intent.putExtra("Extra_Sensor", (Sensor) extra);
        if ("SLIGHT".equals(extra)) intent.putExtra("key", "SLIGHT").putExtra("title", "Mild deviation");
        if (USER.equals(extra)) intent.putExtra("EXTRA_EMAIL", USER).putExtra("EXTRA_PASSWORD", PASSWORD);
        if (extra instanceof String && ((String) extra).startsWith("Basic")) intent.putExtra("basic_auth", (String) extra);
        return intent;
    }

    @Test
    public void everyActivityInTheManifestOpensAndShowsItsLayout() throws Exception {
        StubServer.start();
        // toBlocking().single() waits for the login call, so its body is available before any
        // screen opens.
        LoginRequest login = LoginAPI.getService().login(Credentials.basic(USER, PASSWORD),
                new NotificationToken("FIREBASE", "token-1")).toBlocking().single().body();
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;

        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Saved again before every launch, so each screen starts signed in whatever the
            // previous screen did to the store.
            SecurePropertyStore.saveProperty("user_id", "1");
            SecurePropertyStore.saveProperty("gateway_id", login.getGatewayId());
            SecurePropertyStore.saveProperty("user_token", login.getAccessToken());
            GatewayHolder.reset();
            try {
                // asSubclass throws for a manifest entry that is not an Activity. The catch
                // records that as a failure.
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                        intentFor(app, info.name)).setup().get();
                // Ten rounds of 50 ms of looper time and 20 ms of real sleep give posted
                // main-thread work and server responses time to arrive. That is 500 ms of looper
                // time and 200 ms of real time in all.
                for (int i = 0; i < 10; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    Thread.sleep(20);
                }
                ViewGroup content = activity.findViewById(android.R.id.content);
                // An empty android.R.id.content means no layout was ever set on the activity.
                if (content.getChildCount() == 0) failed.add(info.name + ": no layout");
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing with an empty list makes the failure message list every screen that failed.
        assertEquals(new ArrayList<String>(), failed);
        assertTrue(activities.length > 30);
    }
}
