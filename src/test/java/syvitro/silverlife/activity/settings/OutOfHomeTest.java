/*
 * Exercises the absence screens, the overview list and the detail form, against a server restarted
 * before each test with the account manager signed in. Each test builds its own activity and acts
 * through clicks, date dialogs and the options menu. It waits for asynchronous answers with await,
 * then reads the server's absence list back to check what was really stored. The seeded server
 * holds one absence, so a test that adds one reads index 1, and a test whose input is rejected
 * expects the size to stay at 1.
 */
package syvitro.silverlife.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.settings.SettingsSupport.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.outofhome.OutOfHomeDetailActivity;
import syvitro.silverlife.activity.outofhome.OutOfHomeOverviewActivity;
import syvitro.silverlife.data.OutOfHomeAPI;
import syvitro.silverlife.data.pojo.outofhome.OutOfHome;

@RunWith(RobolectricTestRunner.class)
public class OutOfHomeTest {

    @Before
    public void setUp() throws Exception {
        signedIn();
    }

    /**
     * Asks the server directly through the API singleton and blocks for its single answer, so
     * assertions see what was stored rather than what a screen shows.
     */
    private static List<OutOfHome.Absence> serverAbsences() {
        return OutOfHomeAPI.INSTANCE.getList().toBlocking().single().getAbsenceList();
    }

    @Test
    public void S15_listOpensAnAbsenceAndDeletesIt() {
        OutOfHomeOverviewActivity activity = Robolectric.buildActivity(OutOfHomeOverviewActivity.class).setup().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Waits for an adapter and exactly one bound row; with one seeded absence, a count of one
        // means the list has finished loading.
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Holiday with family", ((TextView) row.findViewById(R.id.title)).getText().toString());

        click(row.findViewById(R.id.content));
        // The tap on the row content must start the detail activity with the absence as a
        // serializable extra under "_id", the key openedAbsenceIsReadOnly also uses to open one.
        Intent open = awaitStarted(activity);
        assertEquals(OutOfHomeDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Holiday with family", ((OutOfHome.Absence) open.getSerializableExtra("_id")).getTitle());

        // Deleting the only absence leaves the list empty, so the screen switches to its no-data
        // view; the server check afterwards proves the delete was sent and not merely hidden.
        click(row.findViewById(R.id.delete));
        await(() -> activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertTrue(serverAbsences().isEmpty());
    }

    @Test
    public void S16_absenceAddedWithTwoResidents() {
        OutOfHomeDetailActivity activity = Robolectric.buildActivity(OutOfHomeDetailActivity.class).setup().get();
        // awaitText returns only once the residents field is non-empty, so the form is filled
        // after the residents have loaded.
        assertEquals("Anna Jansen, Piet Jansen", awaitText(activity, android.R.id.text2));

        ((TextView) activity.findViewById(R.id.out_of_home_title)).setText("Day trip");
        // DatePickerDialog months are zero-based, so 4 is the fifth month; end day 3 after start
        // day 1 keeps validation passing.
        pickDate(activity, R.id.startDate, 2031, 4, 1);
        pickDate(activity, R.id.endDate, 2031, 4, 3);
        // Confirming the resident picker without changing it must still save both residents,
        // checked below as ids 1 and 2.
        click(activity.findViewById(android.R.id.widget_frame));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(activity).clickMenuItem(R.id.action_done);

        // Waiting for the screen to finish orders the server read after the save instead of racing
        // it.
        await(activity::isFinishing);
        // Index 1 because the seeded absence stays at index 0.
        OutOfHome.Absence saved = serverAbsences().get(1);
        assertEquals("Day trip", saved.getTitle());
        assertEquals(Arrays.asList(1, 2), saved.getResidents());
        assertTrue(saved.getEnd() > saved.getStart());
    }

    @Test
    public void endBeforeStartClearsTheEndAndSendsNothing() {
        OutOfHomeDetailActivity activity = Robolectric.buildActivity(OutOfHomeDetailActivity.class).setup().get();
        awaitText(activity, android.R.id.text2);
        pickDate(activity, R.id.startDate, 2031, 4, 3);
        // End day 1 before start day 3 makes the range invalid.
        pickDate(activity, R.id.endDate, 2031, 4, 1);

        shadowOf(activity).clickMenuItem(R.id.action_done);

        TextView end = activity.getSupportFragmentManager().findFragmentById(R.id.endDate).getView().findViewById(android.R.id.input);
        assertEquals("This field is required", end.getError().toString());
        // The invalid end date is cleared as well as flagged.
        assertEquals("", end.getText().toString());
        // A late request would change nothing visible, so settle runs the main looper for half a
        // second before checking that nothing finished or was sent.
        settle();
        assertFalse(activity.isFinishing());
        // Still only the seeded absence.
        assertEquals(1, serverAbsences().size());
    }

    @Test
    public void missingDatesAreBothFlagged() {
        OutOfHomeDetailActivity activity = Robolectric.buildActivity(OutOfHomeDetailActivity.class).setup().get();

        // Submitting an untouched form must flag both date fields at once, not stop at the first.
        shadowOf(activity).clickMenuItem(R.id.action_done);

        for (int id : new int[]{R.id.startDate, R.id.endDate}) {
            TextView date = activity.getSupportFragmentManager().findFragmentById(id).getView().findViewById(android.R.id.input);
            assertEquals("This field is required", date.getError().toString());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dateDialogOpenWhileTheScreenTurnsStillSetsTheDate() {
        ActivityController<OutOfHomeDetailActivity> screen = Robolectric.buildActivity(OutOfHomeDetailActivity.class).setup();
        // Opens the start date dialog through the picker fragment's icon; recreate then rebuilds
        // the activity as a rotation would, while the dialog is open.
        click(screen.get().getSupportFragmentManager().findFragmentById(R.id.startDate).getView().findViewById(android.R.id.icon));
        screen.recreate();

        // The dialog is taken after recreate and the field is looked up again on the recreated
        // activity, so the test passes only if the confirmed date reaches the new fragment.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2031, 4, 1);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        TextView start = screen.get().getSupportFragmentManager().findFragmentById(R.id.startDate).getView().findViewById(android.R.id.input);
        // The zero-based month 4 must be shown as the fifth month's name.
        assertEquals("1 May 2031", start.getText().toString());
    }

    @Test
    public void openedAbsenceIsReadOnly() {
        OutOfHome.Absence absence = serverAbsences().get(0);
        // Passing an existing absence under "_id" opens the detail screen in view mode.
        Intent open = new Intent().putExtra("_id", absence);
        OutOfHomeDetailActivity activity = Robolectric.buildActivity(OutOfHomeDetailActivity.class, open).setup().get();

        assertFalse(activity.findViewById(R.id.out_of_home_title).isEnabled());
        assertEquals("Holiday with family", text(activity, R.id.out_of_home_title));
        // In view mode the done item is absent from the options menu, so an opened absence cannot
        // be submitted again.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_done));
    }
}
