/*
 * Drives the main screen and its tabs against the stub server after a sign-in. It covers the
 * redirect when signed out and the sync request, the push-token upload, and the Now tab with
 * status, alerts, call buttons and help texts. It also covers event paging and filters, trend
 * order and disabled trends, the tracker map URL, the settings menu, an invalid gateway, analytics
 * tracking and push notifications. setUp clears the session and the config and data caches, so
 * every test fetches fresh answers. settle, openTab, rows and texts advance the looper, wait for
 * tabs, lay lists out on a tall canvas and collect the strings that most assertions compare.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helpers.AppPreferences;
import app.helpers.DateFormatter;
import app.helpers.SecurePropertyStore;
import app.notification.PushMessageService;
import app.tabs.EventsTabFragment;
import app.tabs.NowTabFragment;
import app.tabs.TrackMapFragment;
import app.tabs.TrendsFragment;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import stubserver.StubServer;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.menu.SettingsActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.DataAPI;
import syvitro.silverlife.data.pojo.EventsData;
import syvitro.silverlife.data.pojo.NotificationsData;
import syvitro.silverlife.domain.TrendType;

/** Main screen jobs M1-M10, A2 and A6 against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The provider authority, which is its class name; used to read the sync status and syncable
     * flag of the sync account.
     */
    private static final String AUTHORITY = "syvitro.silverlife.data.provider.SyviTroContentProvider";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        cleanStart();
        // Cleared so answers come from this test's server state, not from a response kept by an
        // earlier test.
        ConfigAPI.removeCache();
        DataAPI.removeCache();
    }

    /** Signs in with the seeded account and opens the main screen; the Now tab is shown. */
    private MainActivity openMain() {
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /** Runs the main looper with the clock moving (frames, layout) until the condition holds. */
    static <T> T settle(java.util.function.Supplier<T> until) {
        return await(() -> {
            // Each poll moves the paused main looper 20 ms before checking, so layout, frames and
            // posted callbacks progress while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return until.get();
        });
    }

    private Fragment tab() {
        // The current tab is whatever fragment sits in the R.id.fragment container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private <F extends Fragment> F openTab(int button, Class<F> type) {
        click(main, button);
        // The supplier returns null until a fragment of the requested type is in the container and
        // has created its view.
        return type.cast(settle(() -> type.isInstance(tab()) && tab().getView() != null ? tab() : null));
    }

    /** The list's rows once it holds at least min items, laid out on a tall screen. */
    static List<View> rows(RecyclerView list, int min) {
        // First waits until the adapter holds at least min items.
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= min);
        // 1080 by 100 000 pixels is tall enough that the RecyclerView binds every item at once;
        // ten rows of 200 px use only 2000, so the children match the adapter's items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100_000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Every text shown in a view tree, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Empty TextViews are skipped, so the list holds only text that is actually set.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void M1_signedOutGoesToSignIn_signedInShowsTheNowTabAndRequestsASync() {
        // Without a session the main screen hands over to sign-in and finishes.
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), awaitStarted(signedOut).getComponent().getClassName());
        assertTrue(signedOut.isFinishing());

        openMain();
        assertTrue(main.findViewById(R.id.action_now).isSelected());
        assertTrue(tab() instanceof NowTabFragment);
        // Three seconds of looper time, so the sync request made after start has been issued
        // before its status is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Account account = MainActivity.Companion.getSyncAccount(main);
        // Exactly one sync request was made, and the account is marked syncable for the provider.
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
        assertEquals(1, android.content.ContentResolver.getIsSyncable(account, AUTHORITY));
    }

    @Test
    public void M2_changedPushTokenIsSentToTheBackendOnce() throws Exception {
        // Read before the main screen opens, so it can be compared with what reaches the server.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        openMain();
        // Polls until the server has recorded this token, then returns it.
        assertEquals(token, await(() -> token.equals(StubServer.deviceToken(USER)) ? token : null));
        assertEquals(token, AppPreferences.getInstanceId(main));

        // the same token again: no request (the server keeps what sign-in sent)
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A supplier that is already true makes settle run a single 20 ms looper step.
        settle(() -> true);
        assertEquals("token-1", StubServer.deviceToken(USER));
    }

    @Test
    public void M3_nowTabShowsStatusLastSeenAndAlertsAndRefreshesOnSwipe() {
        View now = openMain().findViewById(R.id.fragment);
        // Waits until the status text has been filled from the dashboard.
        settle(() -> text(now, R.id.text1).isEmpty() ? null : true);

        assertEquals(main.getString(R.string.DEVIATION_MILD), text(now, R.id.text1));
        assertFalse(text(now, R.id.lastSeenLocation).isEmpty());
        // The last-seen time shows as two-digit hours and minutes, such as 09:05.
        assertTrue(text(now, R.id.lastSeenTime).matches("\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, now.findViewById(R.id.info).getVisibility());
        // one alert in the last 24 h: short inactivity in the living room
        List<View> alerts = rows(now.findViewById(R.id.list), 1);
        assertEquals(1, alerts.size());
        assertTrue(text(alerts.get(0), R.id.description).length() > 0);
        // The $LOCATION placeholder must have been replaced in the shown description.
        assertFalse(text(alerts.get(0), R.id.description).contains("$LOCATION"));

        SwipeRefreshLayout swipe = now.findViewById(R.id.swipe_container);
        ((TextView) now.findViewById(R.id.text1)).setText("");
        ((NowTabFragment) tab()).onRefresh();
        assertEquals(main.getString(R.string.DEVIATION_MILD),
                settle(() -> text(now, R.id.text1).isEmpty() ? null : text(now, R.id.text1)));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void M3_aFailedDashboardLoadOnlyStopsTheSpinner() {
        signIn();
        // An invalid token makes the dashboard request fail after the screen starts.
        SecurePropertyStore.saveProperty("user_token", "expired");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View now = main.findViewById(R.id.fragment);
        SwipeRefreshLayout swipe = now.findViewById(R.id.swipe_container);
        // The spinner is on from start-up and must turn off after the failure, leaving the status
        // empty and the info icon hidden.
        assertTrue(swipe.isRefreshing());
        settle(() -> !swipe.isRefreshing());
        assertEquals("", text(now, R.id.text1));
        assertTrue(now.findViewById(R.id.info).getVisibility() != View.VISIBLE);
    }

    @Test
    public void M4_callButtonDialsTheFirstNumberAndTheMenuOffersAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        View now = openMain().findViewById(R.id.fragment);
        // button2 becomes visible once the contacts have loaded, and it opens the number menu.
        View menu = settle(() -> now.findViewById(R.id.button2).getVisibility() == View.VISIBLE ? now.findViewById(R.id.button2) : null);

        now.findViewById(R.id.button1).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // With CALL_PHONE granted, the first number is called directly.
        assertEquals("tel:0612345678", call.getDataString());

        menu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(2, popup.getMenu().size());
        // The shadow hands over the popup's click listener, which is invoked with the second item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("tel:0301234567", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void M4_withoutCallPermissionTheNumberIsDialledOnlyOnceGranted() {
        View now = openMain().findViewById(R.id.fragment);
        settle(() -> now.findViewById(R.id.button2).getVisibility() == View.VISIBLE);
        now.findViewById(R.id.button1).performClick();
        // Without the permission the click starts the system permission request instead of a call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        String[] permission = {Manifest.permission.CALL_PHONE};
        // Results are delivered to the fragment by hand with request code 1: a denial starts
        // nothing, a grant calls the first number.
        tab().onRequestPermissionsResult(1, permission, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
        tab().onRequestPermissionsResult(1, permission, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:0612345678", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void M5_statusAlertEventAndTrendInfoOpenTheirHelpText() {
        View now = openMain().findViewById(R.id.fragment);
        settle(() -> text(now, R.id.text1).isEmpty() ? null : true);
        now.findViewById(R.id.info).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getString(R.string.DEVIATION_MILD), help.getStringExtra("title"));
        // The help screen receives the status title and its key; a mild deviation uses "SLIGHT".
        assertEquals("SLIGHT", help.getStringExtra("key"));

        rows(now.findViewById(R.id.list), 1).get(0).findViewById(R.id.info).performClick();
        assertEquals("ST_ACTIVITY_SHORT_INACTIVITY", shadowOf(main).getNextStartedActivity().getStringExtra("key"));

        RecyclerView events = openTab(R.id.action_events, EventsTabFragment.class).getView().findViewById(R.id.recycler_view);
        // Picks an event row whose text has a parenthesised part, like the "(Bathroom)" suffix
        // checked in M6, skipping rows without one.
        View event = rows(events, 2).stream().filter(r -> texts(r).toString().contains("(")).findFirst().get();
        event.findViewById(R.id.info).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key").startsWith("ADL_"));
        RecyclerView trends = openTab(R.id.action_trends, TrendsFragment.class).getView().findViewById(R.id.recycler_view);
        // The first trend row is gait, matching the order checked in M7.
        rows(trends, 9).get(0).findViewById(R.id.info).performClick();
        assertEquals("GAIT", shadowOf(main).getNextStartedActivity().getStringExtra("key"));
    }

    /** The stand-in's events (door events hidden by default) and alerts. */
    private int itemsFromServer(boolean lastDayOnly) {
        // Asks the server directly, limit 50, for the counts the list should show.
        EventsData events = DataAPI.getService().getEventsData(GATEWAY, 50).toBlocking().single();
        NotificationsData alerts = DataAPI.getService().getNotificationsData(GATEWAY, 50).toBlocking().single();
        long now = System.currentTimeMillis();
        int n = 0;
        for (EventsData.EventData e : events.data) {
            // Door events of type ADL_INOUT_ENTERINGLEAVING are left out; with lastDayOnly, only
            // items whose end lies within the last day count.
            if (!e.eventType.equals("ADL_INOUT_ENTERINGLEAVING") && (!lastDayOnly || DateFormatter.isWithinLastDay(now, e.end))) n++;
        }
        for (NotificationsData.AlertsData a : alerts.alerts) {
            if (!lastDayOnly || DateFormatter.isWithinLastDay(now, a.end)) n++;
        }
        return n;
    }

    @Test
    public void M6_eventsTabShowsTheLastDayThenLoadsTheRest() {
        openMain();
        RecyclerView list = openTab(R.id.action_events, EventsTabFragment.class).getView().findViewById(R.id.recycler_view);
        int lastDay = itemsFromServer(true);
        List<View> rows = rows(list, 2);
        // The last day's items plus one footer row that offers to load more.
        assertEquals(lastDay + 1, rows.size());
        View loadMore = rows.get(rows.size() - 1).findViewById(R.id.load_more);

        loadMore.performClick();
        // Waiting for lastDay + 2 items ensures at least one older item has arrived.
        rows = rows(list, lastDay + 2);
        assertEquals(itemsFromServer(false), rows.size());
        // Once everything is loaded, the rows equal all items and the last row has no load-more
        // button.
        assertNull(rows.get(rows.size() - 1).findViewById(R.id.load_more));
        assertTrue(texts(list).stream().anyMatch(t -> t.endsWith("(Bathroom)")));
    }

    @Test
    public void M6_aFailedLoadStopsTheSpinnerAndTheNextSwipeLoadsAgain() {
        openMain();
        EventsTabFragment events = openTab(R.id.action_events, EventsTabFragment.class);
        RecyclerView list = events.getView().findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = events.getView().findViewById(R.id.swipe_container);
        rows(list, 2);

        String token = SecurePropertyStore.getProperty("user_token");
        // The invalid token makes the next refresh fail; the adapter is nulled so any new data
        // would show up.
        SecurePropertyStore.saveProperty("user_token", "expired");
        list.setAdapter(null);
        swipe.setRefreshing(true);
        events.onRefresh();
        settle(() -> !swipe.isRefreshing());
        // After the failure the adapter is still null, so a failed load leaves the list untouched.
        assertNull(list.getAdapter());

        // The real token is put back, so the next refresh succeeds.
        SecurePropertyStore.saveProperty("user_token", token);
        events.onRefresh();
        assertTrue(rows(list, 2).size() > 1);
    }

    @Test
    public void M6_filterSettingsHideEventGroups() {
        // Committed before the main screen opens, so the events tab starts with toileting events
        // switched off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_filter_toilet", false).commit();
        openMain();
        RecyclerView list = openTab(R.id.action_events, EventsTabFragment.class).getView().findViewById(R.id.recycler_view);
        // Loads older events too, so the check below covers the whole history.
        rows(list, 2).get(rows(list, 2).size() - 1).findViewById(R.id.load_more).performClick();
        String toilet = main.getString(syvitro.silverlife.domain.EventType.ADL_TOILETING.getDescription());
        assertTrue(rows(list, 3).size() > 3);
        assertFalse(texts(list).stream().anyMatch(t -> t.startsWith(toilet)));
    }

    @Test
    public void M7_trendsTabListsTheSystemsTrendsInOrderAndOpensOne() {
        openMain();
        RecyclerView list = openTab(R.id.action_trends, TrendsFragment.class).getView().findViewById(R.id.recycler_view);
        List<View> rows = rows(list, 9);
        // The nine trend rows must appear in exactly this order.
        List<TrendType> order = Arrays.asList(TrendType.GAIT, TrendType.OUT, TrendType.EAT, TrendType.SLEEP,
                TrendType.ACTIVE, TrendType.TOILET, TrendType.VISITS, TrendType.SOCIAL, TrendType.ALARMBUTTON);
        assertEquals(order.size(), rows.size());
        for (int i = 0; i < order.size(); i++) {
            assertTrue(texts(rows.get(i)).contains(main.getString(order.get(i).getDescription())));
        }

        // The third row is EAT; the detail intent carries it as a serializable extra under the
        // full key.
        rows.get(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TrendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TrendType.EAT, detail.getSerializableExtra("syvitro.silverlife.activity.TrendDetail.eventType"));
    }

    /** The stand-in's list of the seeded system's available events (to switch them on and off). */
    @SuppressWarnings("unchecked")
    private static JsonArray availableEvents() throws Exception {
        // Reads the server's private static map of gateways by reflection and takes the seeded
        // system's "availevents" array.
        Field gateways = StubServer.class.getDeclaredField("gateways");
        gateways.setAccessible(true);
        return ((Map<String, JsonObject>) gateways.get(null)).get(GATEWAY).getAsJsonArray("availevents");
    }

    @Test
    public void M7_aTrendTheSystemSwitchedOffIsListedDisabledAndOnlyShowsTheDialog() throws Exception {
        // Taking "gait" out of the available events is what makes the gait trend disabled for this
        // system.
        availableEvents().remove(new JsonPrimitive("gait"));
        openMain();
        RecyclerView list = openTab(R.id.action_trends, TrendsFragment.class).getView().findViewById(R.id.recycler_view);
        // The disabled trend is still listed, in first place.
        View gait = rows(list, 9).get(0);
        assertTrue(texts(gait).contains(main.getString(TrendType.GAIT.getDescription())));

        gait.performClick();
        // Clicking shows the disabled dialog and starts no detail screen.
        Dialog dialog = settle(ShadowDialog::getLatestDialog);
        assertEquals(main.getString(R.string.TREND_DISABLED), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void M9_trackerTabLoadsTheMapWithTheSavedGpsSettings() {
        openMain();
        View trackerButton = main.findViewById(R.id.action_tracker);
        // Waits until the config has loaded, when the tracker button shows and gps_ZID is stored.
        settle(() -> trackerButton.getVisibility() == View.VISIBLE && !SecurePropertyStore.getProperty("gps_ZID").isEmpty());
        assertEquals("Z-40021", SecurePropertyStore.getProperty("gps_ZID"));

        WebView map = openTab(R.id.action_tracker, TrackMapFragment.class).getView().findViewById(R.id.web_view);
        String url = settle(() -> shadowOf(map).getLastLoadedUrl());
        // The URL is passed as the failure message, so a mismatch prints what was loaded.
        assertTrue(url, url.startsWith("https://tracking.example/portal/map_new.php?dhash=d41f07c2a9&shash=5be0a17e33&zid=Z-40021&language=en"));
        // later layout passes (the page loading, a keyboard) keep the page where it is
        map.loadUrl("https://tracking.example/portal/moved");
        map.requestLayout();
        // After the layout pass, the hand-loaded URL must still be the last one, so layout did not
        // reload the map.
        settle(() -> !map.isLayoutRequested());
        assertEquals("https://tracking.example/portal/moved", shadowOf(map).getLastLoadedUrl());
    }

    @Test
    public void M10_settingsMenuOpensTheSettingsScreen() {
        openMain();
        // A MenuBuilder is filled through onCreateOptionsMenu, so the settings item's title can be
        // checked before it is clicked.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(main.getString(R.string.main_action_settings), menu.findItem(R.id.action_settings).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invalidGatewayOneShowsTheLoadingScreenAndStaysSignedIn() {
        signIn();
        // Gateway "1" is saved after sign-in, and the holder is reset so the main screen reads it.
        SecurePropertyStore.saveProperty("gateway_id", "1");
        app.helpers.GatewayHolder.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loading tab is shown with the bottom bar gone, and the screen neither finishes nor
        // signs the user out.
        assertTrue(tab() instanceof app.tabs.LoadingTabFragment);
        assertEquals(View.GONE, main.findViewById(R.id.bottomBar).getVisibility());
        assertFalse(main.isFinishing());
        assertEquals("1", SecurePropertyStore.getProperty("user_id"));
    }

    @Test
    public void A2_screensAreTrackedOnceTheConfigSwitchesTrackingOn() throws Exception {
        // Adding "appstatistics" to the available events is what switches tracking on.
        availableEvents().add("appstatistics");
        openMain();
        settle(() -> main.findViewById(R.id.action_tracker).getVisibility() == View.VISIBLE);
        openTab(R.id.action_trends, TrendsFragment.class);
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(main).getSentHits();
        // "&cd" holds the screen name of the last hit sent, which must be the trends tab.
        assertEquals("trends", hits.get(hits.size() - 1).get("&cd"));
        assertEquals("enabled", SecurePropertyStore.getProperty("tracker"));
        // tracking stays on in this process otherwise (a static flag): later tests start without it
        Field enabled = syvitro.silverlife.Sensara.class.getDeclaredField("trackerEnabled");
        enabled.setAccessible(true);
        enabled.set(null, false);
    }

    @Test
    public void A6_pushMessageShowsANotificationAndRefreshesTheNowTab() {
        View now = openMain().findViewById(R.id.fragment);
        // Waits for the first status, then clears it, so the refresh caused by the push can be
        // seen.
        settle(() -> text(now, R.id.text1).isEmpty() ? null : true);
        ((TextView) now.findViewById(R.id.text1)).setText("");

        // The service is created and the message delivered directly; its title and body data
        // become the notification's texts.
        Robolectric.setupService(PushMessageService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "Inactivity").addData("body", "No movement for 2 hours").build());

        NotificationManager manager = main.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Inactivity", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("No movement for 2 hours", shown.extras.getString(Notification.EXTRA_TEXT));
        // Plain push messages use the normal v2 channel that the app creates at start.
        assertEquals("channel_normal_v2", shown.getChannelId());
        assertEquals(main.getString(R.string.DEVIATION_MILD), settle(() -> text(now, R.id.text1).isEmpty() ? null : text(now, R.id.text1)));
    }
}
