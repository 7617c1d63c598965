/*
 * Exercises the notification settings screens against the stub server. These include the overview
 * with its long-term and urgent groups, the category screens, and the wandering and
 * not-returned-to-bed period lists with their detail screens. Tests change something through the
 * UI and then poll serverSettings until the stored settings show the change. Period tests run a
 * list activity and a detail activity side by side. The list is paused and stopped while the
 * detail is built from the started intent, and returnResult hands the detail's result back and
 * resumes the list, following the order Android uses when returning to a screen.
 */
package syvitro.silverlife.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.settings.SettingsSupport.*;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import app.helpers.SecurePropertyStore;
import stubserver.StubServer;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.NotificationsActivity;
import syvitro.silverlife.activity.notifications.LongTermNotificationsActivity;
import syvitro.silverlife.activity.notifications.NotReturnedToBedPeriodActivity;
import syvitro.silverlife.activity.notifications.NotReturnedToBedPeriodDetailActivity;
import syvitro.silverlife.activity.notifications.UrgentNotificationsActivity;
import syvitro.silverlife.activity.notifications.WanderingPeriodsActivity;
import syvitro.silverlife.activity.notifications.WanderingPeriodsDetailActivity;
import syvitro.silverlife.data.pojo.Settings;
import syvitro.silverlife.domain.NotificationsSettings;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Before
    public void setUp() throws Exception {
        signedIn();
    }

    @Test
    public void S4_switchingLongTermOffGreysItsSectionAndIsSaved() throws Exception {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // Each summary lists the enabled categories in a fixed order, joined by comma and space.
        assertEquals("Activity, In and out, Meals, Sleep, Toilet, Walking speed", awaitText(activity, R.id.longTermActivitiesBody));
        assertEquals("Activity, Wandering, Not returned to bed", text(activity, R.id.urgentActivitiesBody));

        click(activity.findViewById(R.id.longTermNotifications));

        // The section's button is hidden at once, before the save reaches the server, so only the
        // await below waits on the server.
        assertEquals(View.GONE, activity.findViewById(R.id.longTermActivitiesButton).getVisibility());
        await(() -> !serverSettings().notifications.longTerm);
        // the flags read from the saved JSON: the group's switch is off, its activity category still on
        JSONObject json = new JSONObject(new Gson().toJson(serverSettings().notifications));
        // A raw HashMap whose values are compared with Boolean false and true below.
        HashMap flags = new NotificationsSettings(json).getSettingsMap();
        assertEquals(false, flags.get(NotificationsSettings.LONGTERM_ENABLED));
        assertEquals(true, flags.get(NotificationsSettings.LONGTERM_ACTIVITY_ENABLED));
    }

    @Test
    public void S5_restoreDefaultsSwitchesEveryGroupOnExceptWandering() {
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        awaitText(activity, R.id.longTermActivitiesBody);

        clickText(activity, "Restore defaults");

        // Social isolation starts off, so seeing it on shows the defaults were saved. await then
        // returns those settings.
        Settings.PushNotificationSettings saved = await(() -> {
            Settings.PushNotificationSettings s = serverSettings().notifications;
            return s.longTermSocial ? s : null;
        });
        assertTrue(saved.urgentSleep && saved.urgentInout && saved.technical);
        assertFalse(saved.urgentWandering);
        // The summary updates to include Social isolation as its last entry.
        await(() -> text(activity, R.id.longTermActivitiesBody).endsWith("Social isolation"));
    }

    @Test
    public void restoreDefaultsBeforeAnySettingsArrivedChangesNothing() throws Exception {
        // With the server stopped no settings arrive, so the restore runs with nothing loaded. The
        // finally block restarts the server for the tests that follow.
        StubServer.stop();
        try {
            NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
            settle();
            clickText(activity, "Restore defaults");
            // The screen stays open after the click.
            assertFalse(activity.isFinishing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void S6_longTermCategorySwitchIsSavedOnTheServer() {
        LongTermNotificationsActivity activity = Robolectric.buildActivity(LongTermNotificationsActivity.class).setup().get();
        Switch social = activity.findViewById(R.id.socialSwitch);
        Switch toilet = activity.findViewById(R.id.toiletSwitch);
        // Waiting until the toilet switch shows as on ensures the server's settings have loaded
        // before anything is clicked.
        await(toilet::isChecked);

        click(social);

        await(() -> serverSettings().notifications.longTermSocial);
    }

    @Test
    public void S7_urgentScreenSummarisesPeriodsAndSavesACategory() {
        UrgentNotificationsActivity activity = Robolectric.buildActivity(UrgentNotificationsActivity.class).setup().get();
        // Each period reads as start - end.
        assertEquals("22:00 - 07:00", awaitText(activity, R.id.urgentActivePeriodBody));
        assertEquals("23:00 - 06:30", text(activity, R.id.notReturnedToBedBody));
        // The not-returned-to-bed period row becomes visible only after the settings load, so it
        // is awaited.
        await(() -> activity.findViewById(R.id.notReturnedToBedPeriod).getVisibility() == View.VISIBLE);

        click(activity.findViewById(R.id.sleepSwitch));

        await(() -> serverSettings().notifications.urgentSleep);
        // The add-period button follows the wandering switch: it is visible while wandering is on
        // and gone once the click turns it off.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addActivePeriodButton).getVisibility());
        click(activity.findViewById(R.id.wanderingSwitch));
        assertEquals(View.GONE, activity.findViewById(R.id.addActivePeriodButton).getVisibility());
    }

    @Test
    public void S8_periodAddedOnTheDetailScreenShowsInTheListAndOnTheServer() {
        ActivityController<WanderingPeriodsActivity> list = Robolectric.buildActivity(WanderingPeriodsActivity.class).setup();
        ListView rows = list.get().findViewById(android.R.id.list);
        // The server starts with one wandering period.
        await(() -> rows.getCount() == 1);

        click(list.get().findViewById(R.id.add_period));
        Intent open = awaitStarted(list.get());
        // The list goes to the background, as it would when the detail screen opens over it.
        list.pause().stop();
        WanderingPeriodsDetailActivity detail = Robolectric.buildActivity(WanderingPeriodsDetailActivity.class, open).setup().get();
        pickTime(detail, R.id.startDate, 13, 30);
        pickTime(detail, R.id.endDate, 15, 0);
        click(detail.findViewById(R.id.delayRow));
        // Picks the 10-minute option in the delay dialog opened by the click above.
        chooseDelay("10 minutes");
        assertEquals("10 minutes", text(detail, R.id.delayAmount));
        detail.finish();

        returnResult(list, open, detail);
        await(() -> rows.getCount() == 2);
        // The new period is row 1, shown as start - end.
        assertEquals("13:30 - 15:00", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(android.R.id.text1)).getText().toString());
        Settings.DetectionPeriod saved = serverSettings().wanderingPeriods.get(1);
        // 10 minutes are stored as 600 seconds.
        assertEquals(600, saved.delaySeconds);
        // The start is stored as a four-number list that begins with hour and minute.
        assertEquals(java.util.Arrays.asList(13, 30, 0, 0), saved.start);
    }

    @Test
    public void S9_newNotReturnedToBedPeriodIsSavedWithTheDelayItShows() {
        ActivityController<NotReturnedToBedPeriodActivity> list = Robolectric.buildActivity(NotReturnedToBedPeriodActivity.class).setup();
        ListView rows = list.get().findViewById(android.R.id.list);
        await(() -> rows.getCount() == 1);

        // Waits until the options menu has the add item before clicking it.
        await(() -> shadowOf(list.get()).getOptionsMenu().findItem(R.id.action_add));
        shadowOf(list.get()).clickMenuItem(R.id.action_add);
        Intent open = awaitStarted(list.get());
        list.pause().stop();
        NotReturnedToBedPeriodDetailActivity detail = Robolectric.buildActivity(NotReturnedToBedPeriodDetailActivity.class, open).setup().get();
        // A new period starts with a one-minute delay.
        assertEquals("1 minute", text(detail, R.id.delayAmount));
        pickTime(detail, R.id.startDate, 22, 0);
        // End 05:45 comes before start 22:00, so this period runs past midnight.
        pickTime(detail, R.id.endDate, 5, 45);
        shadowOf(detail).clickMenuItem(R.id.action_done);
        assertTrue(detail.isFinishing());

        returnResult(list, open, detail);
        await(() -> rows.getCount() == 2);
        await(() -> serverSettings().outOfBedPeriods.size() == 2);
        // One minute is stored as 60 seconds.
        assertEquals(60, serverSettings().outOfBedPeriods.get(1).delaySeconds);
    }

    @Test
    public void periodListsLoadOnReturnAfterAFailedLoad() {
        String token = SecurePropertyStore.getProperty("user_token");
        // With an invalid token both lists fail their first load; each failure is logged once
        // under the Silverlife tag.
        SecurePropertyStore.saveProperty("user_token", "expired");
        ActivityController<WanderingPeriodsActivity> wandering = Robolectric.buildActivity(WanderingPeriodsActivity.class).setup();
        ActivityController<NotReturnedToBedPeriodActivity> notReturned = Robolectric.buildActivity(NotReturnedToBedPeriodActivity.class).setup();
        await(() -> ShadowLog.getLogsForTag("Silverlife").stream().filter(l -> l.msg.startsWith("Failed to fetch roles")).count() == 2);
        SecurePropertyStore.saveProperty("user_token", token);

        // Going through restart makes each screen load again on return, now with the valid token
        // put back.
        wandering.pause().stop().restart().resume();
        notReturned.pause().stop().restart().resume();
        await(() -> ((ListView) wandering.get().findViewById(android.R.id.list)).getCount() == 1);
        await(() -> ((ListView) notReturned.get().findViewById(android.R.id.list)).getCount() == 1);
    }

    @Test
    public void deletingAPeriodRemovesItsRowOnlyWhenTheServerAgrees() {
        WanderingPeriodsActivity activity = Robolectric.buildActivity(WanderingPeriodsActivity.class).setup().get();
        ListView rows = activity.findViewById(android.R.id.list);
        await(() -> rows.getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);

        click(row.findViewById(R.id.delete));
        // The row goes only after the server confirms the delete.
        await(() -> rows.getAdapter().getCount() == 0);
        assertTrue(serverSettings().wanderingPeriods.isEmpty());

        // the same period again: the server no longer knows it, so nothing changes
        Settings.DetectionPeriod gone = new Settings.DetectionPeriod();
        gone.id = "w-1";
        gone.start = gone.end = java.util.Arrays.asList(1, 0, 0, 0);
        ((android.widget.ArrayAdapter<Settings.DetectionPeriod>) rows.getAdapter()).add(gone);
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete));
        settle();
        // The server refuses the delete, so the row stays.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void followerSeesThePeriodsReadOnly() {
        signedInAsFollower();
        WanderingPeriodsActivity activity = Robolectric.buildActivity(WanderingPeriodsActivity.class).setup().get();
        ListView rows = activity.findViewById(android.R.id.list);
        await(() -> rows.getCount() == 1);

        // A follower gets neither the add button nor a delete button on the rows.
        assertEquals(View.GONE, activity.findViewById(R.id.add_period).getVisibility());
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void timeDialogOpenWhileTheScreenTurnsStillSetsTheTime() {
        ActivityController<NotReturnedToBedPeriodDetailActivity> screen = Robolectric.buildActivity(NotReturnedToBedPeriodDetailActivity.class).setup();
        pickTime(screen.get(), R.id.startDate, 21, 15);
        // Opens the time dialog through the field's icon, then recreates the activity while the
        // dialog is up.
        click(screen.get().getSupportFragmentManager().findFragmentById(R.id.startDate).getView().findViewById(android.R.id.icon));
        screen.recreate();

        // The dialog shown after recreation, whose positive button must still write the time into
        // the new field.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        TextView start = screen.get().getSupportFragmentManager().findFragmentById(R.id.startDate).getView().findViewById(android.R.id.input);
        assertEquals("21:15", start.getText().toString());
    }

    @Test
    public void doneWithoutTimesSavesNothing() {
        NotReturnedToBedPeriodDetailActivity detail = Robolectric.buildActivity(NotReturnedToBedPeriodDetailActivity.class).setup().get();

        shadowOf(detail).clickMenuItem(R.id.action_done);

        // With no times picked, Done neither finishes the screen nor sets a result.
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getResultIntent());
    }

    private static void chooseDelay(String label) {
        // Clicks every radio button in the latest dialog whose text equals the label; if none
        // matches, nothing is clicked.
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (label.contentEquals(button.getText())) click(button);
        }
    }

    /** Back on the list: started again, then handed the detail screen's result. */
    private static void returnResult(ActivityController<? extends Activity> list, Intent open, Activity detail) {
        // restart, then receiveResult, then resume: the same order Android uses, where
        // onActivityResult arrives after onStart and before onResume.
        list.restart();
        shadowOf(list.get()).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        list.resume();
    }
}
