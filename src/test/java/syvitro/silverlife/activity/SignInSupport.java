/*
 * Shared helpers for the activity tests. cleanStart and signIn prepare the stub server and stored
 * credentials, await polls the main looper until a condition holds, and the remaining helpers
 * find, fill and click views. Tests call cleanStart before signIn because signIn writes the very
 * properties that cleanStart wipes. Every waiting helper goes through await, so they all share its
 * 30-second wall-clock limit.
 */
package syvitro.silverlife.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Supplier;

import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;
import okhttp3.Credentials;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.StubServer;
import syvitro.silverlife.data.LoginAPI;
import syvitro.silverlife.data.MySensaraAPI;
import syvitro.silverlife.data.pojo.user.LoginRequest;
import syvitro.silverlife.data.pojo.user.NotificationToken;

/** Shared steps of the sign-in area's screen tests: stand-in server, clean app state, waiting. */
public final class SignInSupport {

    public static final String USER = "els.jansen@example.org";
    public static final String PASSWORD = "Welcome-01";
    static final String GATEWAY = "GW-40021";

    private SignInSupport() {
    }

    /** Fresh server state and no stored user, gateway or test-backend prefix. */
    static void cleanStart() throws Exception {
        StubServer.start();
        SecurePropertyStore.saveProperty("user_id", "");
        SecurePropertyStore.clear();
        GatewayHolder.reset();
        MySensaraAPI.setHostnamePrefix(null);
    }

    /** Stores a signed-in user the way LoginActivity does after a successful login. */
    static void signIn() {
        signIn(USER, PASSWORD);
    }

    public static void signIn(String user, String password) {
        // Logs in through the LoginAPI client with Basic credentials and a fixed notification
        // token. toBlocking().single() blocks for the one response and throws if the call errors
        // or emits nothing. The stored values below come from that response body.
        LoginRequest login = LoginAPI.getService().login(Credentials.basic(user, password),
                new NotificationToken("FIREBASE", "token-1")).toBlocking().single().body();
        SecurePropertyStore.saveProperty("user_id", "1");
        SecurePropertyStore.saveProperty("user_name", user);
        SecurePropertyStore.saveProperty("gateway_id", login.getGatewayId());
        SecurePropertyStore.saveProperty("user_token", login.getAccessToken());
        GatewayHolder.reset();
    }

    /** Runs the main looper until the supplier gives a non-null, non-false value (30 s at most). */
    public static <T> T await(Supplier<T> until) {
        // The deadline is wall-clock time, not looper time, because idling the looper does not
        // move System.currentTimeMillis.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T value = until.get();
            // Both null and Boolean.FALSE mean "not yet", so a supplier can return either a flag
            // or the object being waited for. For example, a view lookup ends the wait once it
            // returns the view.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The short sleep gives background threads, such as network calls, time to post
                // their results before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Intent awaitStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call waits for a later
        // start.
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The message of the latest dialog once it reads the given text. */
    static Dialog awaitDialog(String message) {
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Returning null keeps await polling while no dialog is showing or the shown dialog's
            // message differs.
            if (dialog == null || !dialog.isShowing()) return null;
            TextView text = dialog.findViewById(android.R.id.message);
            return text != null && message.contentEquals(text.getText()) ? dialog : null;
        });
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The view showing the given text (for buttons that the layout gives no id). */
    static View withText(Activity activity, int text) {
        return withText(activity.getWindow().getDecorView(), activity.getString(text));
    }

    public static View withText(View view, String text) {
        // Depth-first search from the given view: the first match in child order wins, and null
        // means no view shows exactly that text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, int id) {
        // Idling before the click settles pending posts, and idling after it runs whatever the
        // click posted.
        ShadowLooper.idleMainLooper();
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
