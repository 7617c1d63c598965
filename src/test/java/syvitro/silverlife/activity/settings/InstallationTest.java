/*
 * Checks the installation settings screens against the stub server after SettingsSupport.signedIn.
 * The tests cover room switches and links on the sensors screen, the enabled-event lists, renaming
 * and removing a sensor, a refused rename, and a help text. Each test builds an activity, waits
 * for server data to show, acts through clicks or menu items, and then reads the server's state
 * back through GatewayAPI or ConfigAPI to confirm that the change was stored. serverSensors is
 * used both to pick a sensor and to check results.
 */
package syvitro.silverlife.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.settings.SettingsSupport.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.EnabledEventsActivity;
import syvitro.silverlife.activity.helptext.HelpTextActivity;
import syvitro.silverlife.activity.onboarding.OnBoardingValidateSystemActivity;
import syvitro.silverlife.activity.sensoredit.SensorsDetailActivity;
import syvitro.silverlife.activity.sensoredit.SensorsEditActivity;
import syvitro.silverlife.activity.sensors.SensorsActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.GatewayAPI;
import syvitro.silverlife.data.pojo.gateway.Sensor;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {

    @Before
    public void setUp() throws Exception {
        signedIn();
    }

    private static List<Sensor> serverSensors() {
        // Uses the same gateway id as SignInSupport.GATEWAY and blocks for the single response.
        return GatewayAPI.getService().getSensors("GW-40021").toBlocking().single();
    }

    @Test
    public void S17_combinedRoomSwitchesAreSavedWhenLeavingAndLinksOpen() {
        ActivityController<SensorsActivity> screen = Robolectric.buildActivity(SensorsActivity.class).setup();
        SensorsActivity activity = screen.get();
        Switch bathroom = activity.findViewById(R.id.switchBathRoom);
        Switch bedroom = activity.findViewById(R.id.switchBedRoom);
        await(() -> bathroom.getVisibility() == View.VISIBLE && bedroom.getVisibility() == View.VISIBLE);
        assertTrue(bedroom.isChecked());
        // A ", " in the text means at least two event types are listed.
        assertTrue(awaitText(activity, R.id.enabledEvents).contains(", "));

        click(activity.findViewById(R.id.action_validate_system));
        Intent validate = awaitStarted(activity);
        assertEquals(OnBoardingValidateSystemActivity.class.getName(), validate.getComponent().getClassName());
        // The default of false makes a missing IS_LOGGED_IN extra fail this check.
        assertTrue(validate.getBooleanExtra("IS_LOGGED_IN", false));

        click(bathroom);
        // The bathroom change is saved on leaving, so pausing the screen triggers the write.
        screen.pause();
        // The cache is dropped on every poll so each check asks the server again. await returns
        // once combinedBathroom reads true.
        await(() -> {
            ConfigAPI.removeCache();
            return ConfigAPI.getCombinedBathroom().toBlocking().single().combinedBathroom;
        });
    }

    @Test
    public void S18_enabledAndDisabledEventTypesAreListed() {
        EnabledEventsActivity activity = Robolectric.buildActivity(EnabledEventsActivity.class).setup().get();
        ListView enabled = activity.findViewById(android.R.id.list);
        ListView disabled = activity.findViewById(R.id.list2);

        // the seed's system has every event type the screen lists
        await(() -> enabled.getCount() == 11);
        assertEquals(0, disabled.getCount());
        // Row 0 is built straight from the adapter, so the check does not depend on layout having
        // run.
        TextView first = enabled.getAdapter().getView(0, null, enabled).findViewById(android.R.id.text1);
        assertEquals(activity.getString(R.string.TREND_EATING_DESCRIPTION), first.getText().toString());
    }

    @Test
    public void S19_sensorRenamedFromTheSortedList() {
        SensorsEditActivity list = Robolectric.buildActivity(SensorsEditActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // One row per server sensor. Row 0 being Alarm button reflects the list's order by label.
        await(() -> rows.getChildCount() == 6);
        assertEquals("Alarm button", ((TextView) ((android.view.ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());

        // In that order (Alarm button, Bathroom, Bedroom), row 2 is Bedroom.
        click(rows.getChildAt(2));
        Intent open = awaitStarted(list);
        // The detail screen is built from the intent the list started, so it receives the chosen
        // sensor.
        SensorsDetailActivity detail = Robolectric.buildActivity(SensorsDetailActivity.class, open).setup().get();
        assertEquals("Bedroom", text(detail, R.id.sensorLabel));
        ((TextView) detail.findViewById(R.id.sensorLabel)).setText("Main bedroom");
        shadowOf(detail).clickMenuItem(R.id.action_done);

        // The screen finishes only after the save, so the server is read once isFinishing is true.
        await(detail::isFinishing);
        assertTrue(serverSensors().stream().anyMatch(s -> "Main bedroom".equals(s.label)));
    }

    @Test
    public void S19_sensorRemovedAfterConfirmationWithoutAFailureMessage() {
        // get() throws if the server has no sensor labelled Kitchen.
        Sensor kitchen = serverSensors().stream().filter(s -> "Kitchen".equals(s.label)).findFirst().get();
        SensorsDetailActivity detail = Robolectric.buildActivity(SensorsDetailActivity.class,
                new Intent().putExtra("Extra_Sensor", kitchen)).setup().get();

        click(detail.findViewById(R.id.sensorDelete));
        // Confirms the removal through the positive button of the dialog just shown.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        await(detail::isFinishing);
        // Six sensors before the removal, five after.
        assertEquals(5, serverSensors().size());
        // A failure dialog would be the latest one and still showing, so this check rules it out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void renameRefusedByTheServerShowsTheFailureMessage() {
        Sensor unknown = serverSensors().get(0);
        // Changing the MAC to one the server does not know makes it refuse the update.
        unknown.mac = "00:00:00:00:00:00";
        SensorsDetailActivity detail = Robolectric.buildActivity(SensorsDetailActivity.class,
                new Intent().putExtra("Extra_Sensor", unknown)).setup().get();

        shadowOf(detail).clickMenuItem(R.id.action_done);

        // Returns null until a dialog with a message view exists, which keeps await polling.
        TextView message = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        assertEquals("The sensor could not be updated.", message.getText().toString());
        // On a refused save the screen stays open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void S22_helpTextShowsTitleAndDescription() {
        // The title is shown as given, while the key selects a description that loads later and is
        // therefore awaited.
        Intent intent = new Intent().putExtra("title", "Eating").putExtra("key", "TREND_EATING");
        HelpTextActivity activity = Robolectric.buildActivity(HelpTextActivity.class, intent).setup().get();

        assertEquals("Eating", text(activity, R.id.title));
        assertFalse(awaitText(activity, R.id.description).isEmpty());
    }
}
