/*
 * Tests the resident settings screens: event filter switches kept in the default shared
 * preferences, resident names, phone numbers and inviting users. Names travel through the content
 * provider registered in setUp. sync() runs the sync adapter directly to pull server names into
 * the Resident table and to push rows flagged as changed, and localNames() reads that table back
 * as text, flags included. Phone numbers and invites go to the server through the API classes and
 * are checked there. Each test starts from a fresh server with the manager signed in; one test
 * then switches to a follower.
 */
package syvitro.silverlife.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static syvitro.silverlife.activity.settings.SettingsSupport.*;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.FilterEventsActivity;
import syvitro.silverlife.activity.InviteNewUserActivity;
import syvitro.silverlife.activity.ResidentNameActivity;
import syvitro.silverlife.activity.ResidentPhoneActivity;
import syvitro.silverlife.activity.ResidentSettingActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.provider.SyviTro;
import syvitro.silverlife.data.provider.SyviTroContentProvider;
import syvitro.silverlife.data.sync.LocalUpdateSyncAdapter;

@RunWith(RobolectricTestRunner.class)
public class ResidentSettingsTest {

    /**
     * The Robolectric application's resolver, which reaches the provider registered in setUp.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        signedIn();
        // Registering the provider under its authority lets the activities, the sync adapter and
        // localNames() all use the same tables during a test.
        Robolectric.setupContentProvider(SyviTroContentProvider.class, SyviTro.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Calls onPerformSync synchronously on the test thread rather than through the system sync
     * framework, so the table is current when sync() returns; the provider client argument is
     * passed as null.
     */
    private static void sync() {
        new LocalUpdateSyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(
                new Account("sync", "sensara.com"), new Bundle(), SyviTro.AUTHORITY, null, new SyncResult());
    }

    /**
     * Renders every resident row in seq order as "seq=name/sync;", so a whole table state is
     * compared as one string; a first row named X and not yet uploaded reads "0=X/1;".
     */
    private String localNames() {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = resolver.query(SyviTro.Resident.CONTENT_URI, new String[]{"seq", "name", "sync"}, null, null, "seq")) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getInt(0)).append('=').append(cursor.getString(1)).append('/').append(cursor.getInt(2)).append(';');
            }
        }
        return rows.toString();
    }

    /**
     * Builds the adapter's view for the position afresh with no recycled view, so the value can be
     * read even before the list lays out its children.
     */
    private static String rowValue(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text2)).getText().toString();
    }

    @Test
    public void S10_filterSwitchesWriteTheEventsTabPreferencesAndRestoreDefaults() {
        FilterEventsActivity activity = Robolectric.buildActivity(FilterEventsActivity.class).setup().get();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        Switch kitchen = activity.findViewById(R.id.kitchenActivitySwitch);
        assertTrue(kitchen.isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.doorOpenSwitch)).isChecked());

        click(kitchen);
        // The default of true means a false result proves the click wrote the preference.
        assertFalse(preferences.getBoolean("pref_filter_kitchen", true));

        clickText(activity, "Restore defaults");
        assertTrue(kitchen.isChecked());
        // The default of false means a true result proves restoring wrote the preference back
        // rather than removing it.
        assertTrue(preferences.getBoolean("pref_filter_kitchen", false));
    }

    @Test
    public void S11_overviewShowsSyncedNamesAndPhoneCount() {
        // Syncing first fills the resident table from the server before the overview reads it.
        sync();
        ResidentSettingActivity activity = Robolectric.buildActivity(ResidentSettingActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);

        // Row 0 shows the joined resident names and row 1 the phone number count; both load
        // asynchronously, so the test waits for both together.
        await(() -> "Anna Jansen, Piet Jansen".equals(rowValue(list, 0)) && "2".equals(rowValue(list, 1)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ResidentNameActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void S12_namesTypedAreUploadedByTheNextSync() {
        sync();
        ActivityController<ResidentNameActivity> screen = Robolectric.buildActivity(ResidentNameActivity.class).setup();
        TextView first = screen.get().findViewById(android.R.id.text1);
        TextView second = screen.get().findViewById(android.R.id.text2);
        await(() -> "Anna Jansen".contentEquals(first.getText()));

        first.setText("Anna de Vries");
        second.setText("Piet de Vries");
        // Leaving the screen is what stores the typed names; each row is saved with sync flag 1,
        // meaning it is not uploaded yet.
        screen.pause().stop().destroy();
        await(() -> localNames().equals("0=Anna de Vries/1;1=Piet de Vries/1;"));
        // The second sync uploads the flagged rows, after which the server holds the new names and
        // both flags are back to 0.
        sync();

        assertEquals(java.util.Arrays.asList("Anna de Vries", "Piet de Vries"), ConfigAPI.getResidents().toBlocking().single().getNames());
        assertEquals("0=Anna de Vries/0;1=Piet de Vries/0;", localNames());
    }

    @Test
    public void emptyFirstNameIsFlaggedAndNotSaved() {
        sync();
        ActivityController<ResidentNameActivity> screen = Robolectric.buildActivity(ResidentNameActivity.class).setup();
        TextView first = screen.get().findViewById(android.R.id.text1);
        await(() -> "Anna Jansen".contentEquals(first.getText()));

        first.setText("");
        // The error appears as soon as the text changes, before the screen is left.
        assertEquals("This field is required", first.getError().toString());
        screen.pause();

        // The first row keeps its old name and flag 0 while the second is stored again with flag
        // 1, so pausing still saves the screen but never writes an empty first name.
        await(() -> localNames().equals("0=Anna Jansen/0;1=Piet Jansen/1;"));
    }

    @Test
    public void S13_phoneNumbersAreShownAndStoredWhenLeaving() {
        ActivityController<ResidentPhoneActivity> screen = Robolectric.buildActivity(ResidentPhoneActivity.class).setup();
        TextView main = screen.get().findViewById(android.R.id.text1);
        TextView alternate = screen.get().findViewById(R.id.alt1);
        // The main number becomes visible only once the numbers have loaded.
        await(() -> main.getVisibility() == View.VISIBLE);
        assertEquals("0612345678", main.getText().toString());

        alternate.setText("0201112233");
        // Pausing the screen is what sends the edited alternate number.
        screen.pause();

        await(() -> {
            // The config cache is cleared on every poll, so each check asks the server instead of
            // returning the first cached answer.
            ConfigAPI.removeCache();
            return ConfigAPI.getTelephoneNumbers().toBlocking().single().numbers.contains("0201112233");
        });
    }

    @Test
    public void S14_managerInvitesAUserByEmail() {
        InviteNewUserActivity activity = Robolectric.buildActivity(InviteNewUserActivity.class).setup().get();
        // The form frame is shown only after the screen has settled the user's role; the follower
        // test shows a declined frame instead.
        await(() -> activity.findViewById(R.id.addUserFrame).getVisibility() == View.VISIBLE);

        ((TextView) activity.findViewById(R.id.email)).setText("new.user@example.org");
        click(activity.findViewById(R.id.sent));

        // The sent frame replaces the form once the server accepts the invite.
        await(() -> activity.findViewById(R.id.inviteSendFrame).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rejectedInviteKeepsTheFormOpenWithTheError() {
        InviteNewUserActivity activity = Robolectric.buildActivity(InviteNewUserActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.addUserFrame).getVisibility() == View.VISIBLE);

        ((TextView) activity.findViewById(R.id.email)).setText("not an address");
        click(activity.findViewById(R.id.sent));

        await(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addUserFrame).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inviteThatCannotReachTheServerKeepsTheFormOpenWithTheError() throws Exception {
        InviteNewUserActivity activity = Robolectric.buildActivity(InviteNewUserActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.addUserFrame).getVisibility() == View.VISIBLE);
        // Stopping the server makes the invite fail at the network level; finally restarts it so a
        // failed assertion does not leave later tests without a server.
        StubServer.stop();
        try {
            ((TextView) activity.findViewById(R.id.email)).setText("new.user@example.org");
            click(activity.findViewById(R.id.sent));

            await(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
            assertFalse(activity.isFinishing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void followerIsDeclinedTheInviteForm() {
        // Invites, registers and signs in a user without the manager role, replacing the manager
        // session from setUp.
        signedInAsFollower();
        InviteNewUserActivity activity = Robolectric.buildActivity(InviteNewUserActivity.class).setup().get();

        await(() -> activity.findViewById(R.id.declinedFrame).getVisibility() == View.VISIBLE);
        // The follower never sees the invite form at all.
        assertEquals(View.GONE, activity.findViewById(R.id.addUserFrame).getVisibility());
    }
}
