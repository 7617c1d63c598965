/*
 * Covers the activation screen that sign-in opens for an account without a system. setUp registers
 * a new account through the account API, grants the camera permission and signs in through the
 * login screen. It then builds the activation activity from the intent the login started. scan()
 * performs the scanner round trip by hand. The tests check that a good scan lets the login
 * continue to main and onboarding, that a failed one shows an error and goes back to scanning, and
 * that closing the screen mid-request does not crash.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.helpers.SecurePropertyStore;
import okhttp3.Credentials;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.onboarding.OnBoardingInstallationActivity;
import syvitro.silverlife.data.AccountAPI;
import syvitro.silverlife.data.pojo.AccountRegister;

@RunWith(RobolectricTestRunner.class)
public class ActivateSystemLockedActivityTest {

    private static final String NEW_USER = "kees.bakker@example.org";
    private static final String NEW_PASSWORD = "Secret-22";

    private ActivityController<LoginActivity> login;
    private Intent activation;
    private ActivityController<ActivateSystemLockedActivity> screen;

    @Before
    public void signInWithoutSystem() throws Exception {
        cleanStart();
        AccountRegister account = new AccountRegister();
        account.user.username = NEW_USER;
        account.user.password = NEW_PASSWORD;
        account.resident.name = "Kees Bakker";
        // Blocks until registration answers, so the login that follows finds the account.
        AccountAPI.getService().registerAccount(account).toBlocking().single();
        // Granted in advance, so tapping scan starts the scanner directly instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.user, NEW_USER);
        type(login.get(), R.id.password, NEW_PASSWORD);
        click(login.get(), R.id.user_sign_in_button);
        // Kept in a field: it builds the activation screen and later carries that screen's result
        // back to the login activity.
        activation = awaitStarted(login.get());
        screen = Robolectric.buildActivity(ActivateSystemLockedActivity.class, activation).setup();
    }

    /** Taps the scan button and hands the scanner app's result back, as the scanner would. */
    private void scan(String barcode) {
        click(screen.get(), R.id.scan_button);
        Intent scanner = shadowOf(screen.get()).getNextStartedActivity();
        // Paused before the result is delivered and resumed afterwards, matching the lifecycle of
        // returning from another app.
        screen.pause();
        shadowOf(screen.get()).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
        screen.resume();
    }

    @Test
    public void L4_scannedHubBarcodeActivatesTheSystemThenLoginContinuesToOnboarding() {
        assertEquals(ActivateSystemLockedActivity.class.getName(), activation.getComponent().getClassName());
        // The activation screen receives the typed credentials as a Basic authorization value.
        assertEquals(Credentials.basic(NEW_USER, NEW_PASSWORD), activation.getStringExtra("basic_auth"));

        scan("40077-M3XD");
        await(screen.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());

        // Delivering RESULT_OK to the login screen lets the login continue; the two started
        // activities are compared as a set, so their order does not matter.
        shadowOf(login.get()).receiveResult(activation, Activity.RESULT_OK, null);
        // the main screen with onboarding on top of it
        Set<String> started = new HashSet<>(Arrays.asList(awaitStarted(login.get()).getComponent().getClassName(),
                shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName()));
        assertEquals(new HashSet<>(Arrays.asList(MainActivity.class.getName(),
                OnBoardingInstallationActivity.class.getName())), started);
        // After activation, the gateway id of the activated system is stored in the session.
        assertEquals("GW-40077", SecurePropertyStore.getProperty("gateway_id"));
    }

    @Test
    public void failedActivationShowsTheErrorAndReturnsToScanning() {
        scan("00000-NONE");

        // The dialog must be dismissed before the screen can carry on.
        awaitDialog(screen.get().getString(R.string.INSTALLATION_ACTIVATION_ERROR_MSG)).dismiss();
        assertFalse(screen.get().isFinishing());
        // coming back to the screen does not send the failed code again
        screen.pause().resume();
        // Idling the looper after the resume lets any posted work run before the scan button is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().findViewById(R.id.scan_button).isShown());
    }

    @Test
    public void screenClosedWhileTheActivationIsPendingIsLeftAlone() {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // Records any exception thrown on the test thread, such as one from a late reply to the
        // destroyed activity; the previous handler is restored in finally for later tests.
        thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            scan("40077-M3XD");
            screen.pause().stop().destroy();
            // Waits at most 3 s; the wait ends early if a crash has been recorded.
            long end = System.currentTimeMillis() + 3000;
            await(() -> crash[0] != null || System.currentTimeMillis() > end);
        } finally {
            thread.setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }
}
