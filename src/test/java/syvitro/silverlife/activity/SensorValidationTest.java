/*
 * Drives the sensor-check screens under Robolectric against the stub server. RxJava's computation
 * scheduler is replaced by a TestScheduler, so screen timers and polling only move when a test
 * advances the clock. Each test resets app and server state, signs in through SignInSupport, and
 * builds an activity. It then waits with await or whileTimePasses, clicks through the screen, and
 * checks texts, visibilities and the next started activity. whileTimePasses moves the Rx clock and
 * the main looper together, one second per step, so timeouts and refreshes fire as they would in
 * real time. tearDown removes the scheduler hook that setUp installs.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import app.helpers.SecurePropertyStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.onboarding.OnBoardingValidateSystemActivity;

/** L10, L12, L13: the sensor screens, where the stand-in's recent events make sensors fire. */
@RunWith(RobolectricTestRunner.class)
public class SensorValidationTest {

    /**
     * Shared Rx clock for this test instance. It starts at zero and moves only through
     * advanceTimeBy, so every timer or interval on the computation scheduler stays pending until a
     * test advances it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Order matters: cleanStart resets the stub server and wipes stored properties, and only
        // then can signIn log in and store a fresh user, gateway and token.
        cleanStart();
        signIn();
        // timers and polling of the onboarding screen run on a clock the test moves
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // Every media source gets an empty MediaInfo, so a media player the screens create has
        // information for whatever source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so the TestScheduler does not carry over into later tests in
        // the same JVM.
        RxJavaHooks.reset();
    }

    /** Waits while time passes a second at a time (Rx clock and main looper). */
    private <T> T whileTimePasses(Supplier<T> until) {
        // Each poll of await first moves both clocks by one second and then tests the condition.
        // Because await sleeps about 20 ms between polls under a 30-second wall-clock limit, one
        // wait can cover up to roughly 1,500 simulated seconds.
        return await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // Idling the looper for the same second runs main-thread posts delayed by up to that
            // second, so Handler timers keep pace with the Rx timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return until.get();
        });
    }

    private static String text(View screen, int id) {
        // The cast is unchecked: the id must name a TextView in this view tree.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void L10_sensorsAreCheckedOneByOneAndRecentEventsVerifyThem() {
        OnBoardingValidateSystemActivity screen = Robolectric.buildActivity(OnBoardingValidateSystemActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View root = screen.getWindow().getDecorView();
        // The screen starts by asking for exactly one sensor. Waiting for that row before reading
        // child views avoids inspecting a list that has not been filled yet.
        await(() -> list.getAdapter().getItemCount() == 1);
        // the first sensor has not fired yet: the spinner shows, not the check mark
        ViewGroup first = (ViewGroup) ((ViewGroup) await(() -> list.getChildAt(0))).getChildAt(1);
        assertEquals(View.VISIBLE, first.getChildAt(3).getVisibility());
        assertEquals(View.GONE, first.getChildAt(0).getVisibility());

        // label order: Alarm button, Bathroom and Bedroom do not fire and are skipped
        for (int shown = 2; shown <= 4; shown++) {
            // Each Next press skips the current sensor and appends one row, so after the three
            // presses the count reads 2, then 3, then 4.
            click(screen, R.id.next_sensor_button);
            assertEquals(shown, list.getAdapter().getItemCount());
        }
        // Front door and then Kitchen fire on their own: the next sensor is asked for
        whileTimePasses(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(screen.getString(R.string.DETECTSENSORS_INFO_BEFORE_COMPLETE), text(root, R.id.description));

        // Pressing Next on the sixth row ends the check: the description switches to the completed
        // text and the Next button is hidden.
        click(screen, R.id.next_sensor_button);
        assertEquals(screen.getString(R.string.DETECTSENSORS_INFO_AFTER_COMPLETE), text(root, R.id.description));
        assertEquals(View.GONE, screen.findViewById(R.id.next_sensor_button).getVisibility());
        click(screen, R.id.continue_button);
        assertTrue(screen.isFinishing());
        // getBooleanExtra defaults to false, so a missing SecondaryVideo extra fails this check
        // just as a false one would.
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("SecondaryVideo", false));
    }

    @Test
    public void sensorTimeoutShowsTheFailureAndRetryRestartsTheWait() {
        OnBoardingValidateSystemActivity screen = Robolectric.buildActivity(OnBoardingValidateSystemActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);

        String failure = screen.getString(R.string.DETECTSENSORS_INFO_DURING_FAILURE);
        // The first sensor gets no event in this setup, so advancing time eventually reaches the
        // screen's timeout and the failure text appears.
        whileTimePasses(() -> failure.equals(text(root, R.id.description)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_button).getVisibility());

        // Retry hides its own button and restores the waiting text immediately, before any time
        // passes.
        click(screen, R.id.retry_button);
        assertEquals(View.GONE, screen.findViewById(R.id.retry_button).getVisibility());
        assertEquals(screen.getString(R.string.DETECTSENSORS_INFO_BEFORE_COMPLETE), text(root, R.id.description));
        // After 30 more simulated seconds the failure has not come back yet. The restarted wait is
        // therefore longer than that, and the following loop then runs time until the failure
        // reappears.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.retry_button).getVisibility());
        whileTimePasses(() -> failure.equals(text(root, R.id.description)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_button).getVisibility());
        // Retrying restarts the wait for the same sensor instead of moving on, so the list still
        // holds a single row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void L12_sensorsWithARecentEventLightUp() {
        TestSensorsSystemActivity screen = Robolectric.buildActivity(TestSensorsSystemActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // Sensor rows are found by their MAC used as the view tag. The wait ends once the row
        // tagged ...aa:03 exists and its icon is visible.
        whileTimePasses(() -> root.findViewWithTag("00:17:88:01:00:aa:03") != null
                && root.findViewWithTag("00:17:88:01:00:aa:03").findViewById(android.R.id.icon).getVisibility() == View.VISIBLE);

        // the front door (type DR) counts any event; the bedroom's untriggered event does not
        assertEquals(View.VISIBLE, root.findViewWithTag("00:17:88:01:00:aa:04").findViewById(android.R.id.icon).getVisibility());
        // An unlit icon is INVISIBLE rather than GONE, so this check also fails if the row hides
        // the icon in some other way.
        assertEquals(View.INVISIBLE, root.findViewWithTag("00:17:88:01:00:aa:01").findViewById(android.R.id.icon).getVisibility());
    }

    @Test
    public void L12_pausingAndResumingTheListKeepsOneRefreshASecond() {
        AtomicInteger fetches = new AtomicInteger();
        // Every AsyncTask the screen starts passes through this executor, so the counter counts
        // fetches. Each task still runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            fetches.incrementAndGet();
            task.run();
        });
        TestSensorsSystemActivity screen = Robolectric.buildActivity(TestSensorsSystemActivity.class).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        Fragment list = await(() -> fragments.findFragmentById(R.id.system_content));
        // The first two seconds are allowed to pass and their fetches are then discarded, so the
        // start-up loads are not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fetches.set(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Baseline: the number of fetches in ten steady seconds with the fragment left alone.
        int before = fetches.getAndSet(0);
        for (int i = 0; i < 3; i++) {
            // Capping the fragment's lifecycle at STARTED and then at RESUMED pauses and resumes
            // it, and commitNow applies each step at once. A resume that started a refresh loop
            // beside the old one would add about one baseline's worth of fetches per cycle.
            fragments.beginTransaction().setMaxLifecycle(list, Lifecycle.State.STARTED).commitNow();
            fragments.beginTransaction().setMaxLifecycle(list, Lifecycle.State.RESUMED).commitNow();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One extra fetch is allowed for a refresh on resume. For example, with a baseline of 10,
        // a count of 11 passes and 12 fails.
        assertTrue(before + " then " + fetches + " fetches in 10 s", fetches.get() <= before + 1);
    }

    @Test
    public void L13_validationStepEndsWhenEverySensorFiredAndCompleteOpensTheMainScreen() throws Exception {
        // only the sensors that the stand-in reports firing stay installed
        OkHttpClient http = new OkHttpClient();
        // Deletes four of the server's sensors through its REST API using the stored bearer token,
        // leaving ...aa:03 and ...aa:04 for the validation screen. Each response is closed to free
        // its connection.
        for (String mac : new String[]{"01", "02", "05", "06"}) {
            http.newCall(new Request.Builder()
                    .url("https://api.eu-region.example/mobile/sensara/gateway/" + GATEWAY + "/sensor/00:17:88:01:00:aa:" + mac)
                    .header("authorization", "Bearer " + SecurePropertyStore.getProperty("user_token"))
                    .delete().build()).execute().close();
        }
        ValidateSystemActivityStep2 screen = Robolectric.buildActivity(ValidateSystemActivityStep2.class).setup().get();
        View root = screen.getWindow().getDecorView();

        // Runs time until the Complete button exists and is visible, which ends the validation
        // step.
        whileTimePasses(() -> screen.findViewById(R.id.btn_complete) != null
                && screen.findViewById(R.id.btn_complete).getVisibility() == View.VISIBLE);
        // Once the step is complete, the completed text shows in action_about and the abort button
        // is gone.
        assertEquals(screen.getString(R.string.DETECTSENSORS_INFO_AFTER_COMPLETE), text(root, R.id.action_about));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_abort).getVisibility());
        assertEquals(View.VISIBLE, root.findViewWithTag("00:17:88:01:00:aa:03").findViewById(android.R.id.icon1).getVisibility());

        click(screen, R.id.btn_complete);
        // Complete starts MainActivity, compared here through the class name of the started
        // intent's component.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
