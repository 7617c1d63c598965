/*
 * Tests the settings menu and the screens it leads to: the account row, the help and about links,
 * logout, notification settings and the tracker settings page. Each test starts from a fresh
 * server with the manager signed in. Links are caught as intents recorded by Robolectric's shadow
 * rather than opened. The two logout tests check that signing out clears the stored token, the
 * server's device token and any cached settings, so the next account sees only its own.
 */
package syvitro.silverlife.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.settings.SettingsSupport.*;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import app.helpers.SecurePropertyStore;
import okhttp3.Credentials;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.AboutTheAppActivity;
import syvitro.silverlife.activity.GPSTrackerSettingsActivity;
import syvitro.silverlife.activity.LoginActivity;
import syvitro.silverlife.activity.NotificationsActivity;
import syvitro.silverlife.activity.SignInSupport;
import syvitro.silverlife.activity.menu.SettingsActivity;
import syvitro.silverlife.activity.outofhome.OutOfHomeOverviewActivity;
import syvitro.silverlife.data.AccountAPI;
import syvitro.silverlife.data.LoginAPI;
import syvitro.silverlife.data.pojo.AccountRegister;
import syvitro.silverlife.data.pojo.Barcode;

@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    @Before
    public void setUp() throws Exception {
        signedIn();
    }

    @Test
    public void S1_menuShowsAccountRegionAndTrackerRowAndOpensSubScreens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The account row joins the user name with the role.
        assertEquals("User " + MANAGER + ", Account manager", awaitText(activity, R.id.account));
        assertTrue(text(activity, R.id.region).startsWith("Data storage: "));
        View tracker = activity.findViewById(R.id.action_gps_tracker_settings);
        // The tracker row appears asynchronously, so the test waits for it rather than asserting
        // at once.
        await(() -> tracker.getVisibility() == View.VISIBLE);

        click(activity.findViewById(R.id.action_notifications));
        assertEquals(NotificationsActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void S2_helpRowOpensTheHelpPageInTheBrowser() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View help = activity.findViewById(R.id.action_help);

        // Clicking again on every poll lets the test pass as soon as the row has something to
        // open; await repeats until a started intent comes back.
        Intent browser = await(() -> {
            help.performClick();
            return shadowOf(activity).getNextStartedActivity();
        });
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.eu-region.example/help/", browser.getDataString());
    }

    @Test
    public void S3_logoutTellsTheServerForgetsTheUserAndOpensSignIn() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        click(activity.findViewById(R.id.action_logout));

        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("", SecurePropertyStore.getProperty("user_token"));
        // The server's device token for the manager goes only when the logout request arrives,
        // hence the wait.
        await(() -> StubServer.deviceToken(MANAGER) == null);
    }

    @Test
    public void afterLogoutTheNextAccountSeesItsOwnSettingsNotTheFirstOnes() {
        // The first account's screens are opened so their answers fill the caches before logout;
        // the second half fails if any of that cached state survives.
        NotificationsActivity first = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        await(((Switch) first.findViewById(R.id.longTermNotifications))::isChecked);
        OutOfHomeOverviewActivity absences = Robolectric.buildActivity(OutOfHomeOverviewActivity.class).setup().get();
        await(() -> absences.findViewById(android.R.id.list).getVisibility() == View.VISIBLE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.action_logout));
        awaitStarted(settings);

        // a second account with the spare system, whose settings hold no long-term notifications
        AccountRegister account = new AccountRegister();
        account.user.username = "kees.bakker@example.org";
        account.user.password = PASSWORD;
        // Registers a second account; the barcode call then links it to its own system, whose
        // settings differ from the first.
        AccountAPI.getService().registerAccount(account).toBlocking().single();
        Barcode barcode = new Barcode();
        barcode.barcode = "40077-M3XD";
        LoginAPI.getService().sendBarcodeData(Credentials.basic("kees.bakker@example.org", PASSWORD), barcode).toBlocking().single();
        // Signs in through SignInSupport directly, skipping the cache clearing in
        // SettingsSupport.signIn, so only logout's own clearing is under test.
        SignInSupport.signIn("kees.bakker@example.org", PASSWORD);

        NotificationsActivity next = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // The urgent switch turning on marks the new account's settings as loaded; only then is
        // the long-term switch expected to be off.
        await(((Switch) next.findViewById(R.id.urgentNotification))::isChecked);
        assertFalse(((Switch) next.findViewById(R.id.longTermNotifications)).isChecked());
        OutOfHomeOverviewActivity none = Robolectric.buildActivity(OutOfHomeOverviewActivity.class).setup().get();
        // The new account has no absences, so the overview must show its no-data view instead of
        // the first account's list.
        await(() -> none.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void S20_aboutShowsAppAndServerVersionAndOpensTheMoreLink() {
        AboutTheAppActivity activity = Robolectric.buildActivity(AboutTheAppActivity.class).setup().get();
        View apiVersion = activity.findViewById(R.id.api_version);
        View appVersion = activity.findViewById(R.id.app_version);

        // The app version is shown at once, while the server version arrives later and is awaited.
        assertEquals("1.0", ((android.widget.TextView) appVersion.findViewById(android.R.id.text1)).getText().toString());

        await(() -> "2.4.1".equals(((android.widget.TextView) apiVersion.findViewById(android.R.id.text1)).getText().toString()));
        Intent more = await(() -> {
            // Calls onMoreClick directly with no view, polling until it starts an intent.
            activity.onMoreClick(null);
            return shadowOf(activity).getNextStartedActivity();
        });
        assertEquals("https://api.eu-region.example/about/", more.getDataString());
    }

    @Test
    public void S21_trackerSettingsLoadThePortalWithTheStoredIds() {
        // The three ids are stored before the activity is built, since the page URL is read from
        // them when the screen is set up.
        SecurePropertyStore.saveProperty("gps_ZID", "zone-7");
        SecurePropertyStore.saveProperty("gps_shash", "s-hash");
        SecurePropertyStore.saveProperty("gps_dhash", "d-hash");
        GPSTrackerSettingsActivity activity = Robolectric.buildActivity(GPSTrackerSettingsActivity.class).setup().get();

        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL must carry the stored values under these query names; passing the URL as
        // the message shows it when the check fails.
        assertTrue(url, url.contains("zsid=s-hash&zdid=d-hash&zid=zone-7&language="));
    }
}
