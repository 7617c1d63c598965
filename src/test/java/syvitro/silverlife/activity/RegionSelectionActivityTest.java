/*
 * Robolectric tests check the region selection screen. A region chosen on it must be written to
 * the private "region" preferences under "regionId" and become RegionManager's current region. It
 * must also show on the login screen and survive both reopening and recreating the selection
 * screen. The helper open builds the screen from an intent, then advances the main looper so
 * queued work has run before anything is read. savedRegion reads the preference straight back and
 * gives null when nothing was stored.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import app.helpers.RegionManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.regionselection.RegionSelectionActivity;

@RunWith(RobolectricTestRunner.class)
public class RegionSelectionActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from cleanStart in SignInSupport, so the preference checks see only
        // what the test itself saved.
        cleanStart();
    }

    private static String savedRegion(Context context) {
        return context.getSharedPreferences("region", Context.MODE_PRIVATE).getString("regionId", null);
    }

    private static RegionSelectionActivity open(Intent intent) {
        RegionSelectionActivity screen = Robolectric.buildActivity(RegionSelectionActivity.class, intent).setup().get();
        // In Robolectric's paused looper mode, posted messages such as spinner selection callbacks
        // only run when the main looper is idled. One second lets them and short delays complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void L3_chosenRegionIsSavedShownOnLoginAndKeptWhenTheScreenOpensAgain() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        click(login.get(), R.id.selectRegionFrame);
        // The intent the login screen fired is kept and later used to open the selection screen a
        // second time with identical extras.
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        RegionSelectionActivity screen = open(intent);

        Spinner spinner = screen.findViewById(R.id.spinner);
        // Adapter position 1 must be the US entry. setSelection(1, false) then picks it without
        // animation.
        assertEquals(screen.getString(R.string.REGISTRATION_SERVER_LOC_US),
                ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());
        spinner.setSelection(1, false);
        // Idling again lets the selection listener run and save before the preference is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("us", savedRegion(screen));
        assertEquals("us", RegionManager.getCurrentRegion().getId());

        screen.finish();
        // A pause and resume stands in for login coming back to the foreground once the selection
        // screen has finished. The label is checked after that.
        login.pause().resume();
        assertEquals(screen.getString(R.string.REGISTRATION_SERVER_LOC_US),
                ((TextView) login.get().findViewById(R.id.regionSelected)).getText().toString());

        // opening the screen again starts at the saved region instead of overwriting it
        Spinner again = open(intent).findViewById(R.id.spinner);
        assertEquals(1, again.getSelectedItemPosition());
        // The first screen's context is used here because both screens share the same application
        // preferences.
        assertEquals("us", savedRegion(screen));
    }

    @Test
    public void savedRegionStaysWhenTheScreenIsRecreated() {
        ActivityController<RegionSelectionActivity> screen = Robolectric.buildActivity(RegionSelectionActivity.class).setup();
        Spinner spinner = screen.get().findViewById(R.id.spinner);
        spinner.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // recreate rebuilds the screen with a new spinner. The idle after it lets any initial
        // selection callback fire, and that callback must not replace "us".
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("us", savedRegion(screen.get()));
    }
}
