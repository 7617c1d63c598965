/*
 * Provides the shared steps of the settings tests: starting the server and signing in, waiting,
 * and driving the UI. signedIn must run first in each test; it restarts the server, and signIn
 * clears stored properties, the gateway and API caches before signing in, so no state carries over
 * between tests. Clicks and pickers idle the main looper before and after acting so posted work is
 * applied, and slower results are polled through await and awaitStarted. serverSettings reads the
 * server directly, past the app's settings cache.
 */
package syvitro.silverlife.activity.settings;


import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.function.Supplier;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import retrofit2.http.GET;
import rx.Observable;
import stubserver.StubServer;
import syvitro.silverlife.activity.SignInSupport;
import syvitro.silverlife.data.AccountAPI;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.MySensaraAPI;
import syvitro.silverlife.data.SensaraAPI;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.UserAPI;
import syvitro.silverlife.data.pojo.AccountRegister;
import syvitro.silverlife.data.pojo.Email;
import syvitro.silverlife.data.pojo.Settings;

/** Shared steps of the settings screens' tests: a fresh stand-in server, a signed-in user, waiting. */
final class SettingsSupport {

    /**
     * The account manager from the seed, the same user SignInSupport signs in by default.
     */
    static final String MANAGER = SignInSupport.USER;
    static final String PASSWORD = SignInSupport.PASSWORD;
    static final String FOLLOWER = "joost.jansen@example.org";

    private SettingsSupport() {
    }

    /** Fresh server state, no cached answers, and the seed's account manager signed in. */
    static void signedIn() throws Exception {
        StubServer.start();
        // Clears any host prefix set earlier, so one test's region choice does not steer the next
        // test's requests.
        MySensaraAPI.setHostnamePrefix(null);
        signIn(MANAGER, PASSWORD);
    }

    /** An invited user without the account manager role: invited, registered and signed in. */
    static void signedInAsFollower() {
        // The invite is sent by the manager session from signedIn, so this must run after
        // signedIn.
        UserAPI.getService().sendInvite(new Email(FOLLOWER)).toBlocking().single();
        AccountRegister account = new AccountRegister();
        account.user.username = FOLLOWER;
        account.user.password = PASSWORD;
        // firstOrDefault(null) lets registration finish without an item and without throwing,
        // unlike single().
        AccountAPI.getService().registerAccount(account).toBlocking().firstOrDefault(null);
        signIn(FOLLOWER, PASSWORD);
    }

    /** Stores a signed-in user the way LoginActivity does after a successful login. */
    static void signIn(String user, String password) {
        // Store, gateway and both caches are cleared before signing in, so nothing from the
        // previous user can answer for the new one.
        SecurePropertyStore.clear();
        GatewayHolder.reset();
        SettingsAPI.removeCache();
        ConfigAPI.removeCache();
        SignInSupport.signIn(user, password);
    }

    static <T> T await(Supplier<T> until) {
        return SignInSupport.await(until);
    }

    /** Lets answers that change nothing visible arrive (half a second of main-looper work). */
    static void settle() {
        // Always runs for a fixed 500 ms; with 20 ms sleeps that is about 25 looper passes.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    static Intent awaitStarted(Activity activity) {
        return SignInSupport.awaitStarted(activity);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String awaitText(Activity activity, int id) {
        // An empty text is turned into null so await treats the view as not ready and returns its
        // first non-empty text.
        return await(() -> text(activity, id).isEmpty() ? null : text(activity, id));
    }

    /** Taps the first view in the screen that shows the given text. */
    static void clickText(Activity activity, String label) {
        View view = SignInSupport.withText(activity.getWindow().getDecorView(), label);
        if (view == null) throw new AssertionError("no view reads " + label);
        click(view);
    }

    /** Opens a time picker fragment's dialog, sets the time and confirms it. */
    static void pickTime(AppCompatActivity activity, int fragmentId, int hour, int minute) {
        // The picker fragment's icon opens the dialog, and the latest dialog is the one just
        // opened.
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        click(picker.getView().findViewById(android.R.id.icon));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Opens a date picker fragment's dialog, sets the date and confirms it. */
    static void pickDate(AppCompatActivity activity, int fragmentId, int year, int month, int day) {
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        click(picker.getView().findViewById(android.R.id.icon));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, as in DatePickerDialog itself.
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The notification settings as the stand-in holds them now, read past the app's settings cache
     * so that the screen under test keeps its own cached copy.
     */
    static Settings serverSettings() {
        return ServerSettings.read();
    }

    /**
     * Extends SensaraAPI only to reach getRetrofit; Read declares its own settings GET, so the
     * read bypasses the SettingsAPI cache and leaves the screen's cached copy untouched.
     */
    private static class ServerSettings extends SensaraAPI {
        interface Read {
            @GET("settings")
            Observable<Settings> settings();
        }

        static Settings read() {
            return getRetrofit().create(Read.class).settings().toBlocking().single();
        }
    }

    static void click(View view) {
        // Idling before the click applies pending work such as loaded answers; idling after runs
        // what the click posted before the caller asserts.
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
