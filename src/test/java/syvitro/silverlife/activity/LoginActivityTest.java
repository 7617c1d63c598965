/*
 * Tests the sign-in screen against the stub server. A valid login stores the session and opens the
 * main screen. A backend prefix in the username switches hosts and is stripped. A wrong password
 * and a failing server each show their own dialog. A username that is too short is rejected before
 * any request. Each test starts from cleanStart with a freshly set-up LoginActivity. signInAs
 * fills both fields, clicks the button and returns the intent of the next activity.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.helpers.SecurePropertyStore;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import syvitro.silverlife.R;
import syvitro.silverlife.data.SensaraAPI;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        cleanStart();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private Intent signInAs(String user, String password) {
        type(activity, R.id.user, user);
        type(activity, R.id.password, password);
        click(activity, R.id.user_sign_in_button);
        return awaitStarted(activity);
    }

    @Test
    public void L1_typedCredentialsOpenTheMainScreenWithTheUserStored() {
        Intent main = signInAs(USER, PASSWORD);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The login screen finishes itself, so the main screen replaces it.
        assertTrue(activity.isFinishing());
        assertEquals("1", SecurePropertyStore.getProperty("user_id"));
        assertEquals(GATEWAY, SecurePropertyStore.getProperty("gateway_id"));
        assertEquals(USER, SecurePropertyStore.getProperty("user_name"));
        // Only non-empty is checked, because the server issues the token.
        assertFalse(SecurePropertyStore.getProperty("user_token").isEmpty());
        // the installation id went along as the device token
        assertFalse(StubServer.deviceToken(USER).isEmpty());
    }

    @Test
    public void L2_usernamePrefixSwitchesToTheTestBackendAndIsStrippedFromTheCredentials() {
        type(activity, R.id.user, "acc/" + USER);
        // Typing alone triggers the switch, before any sign-in.
        await(() -> "Switching to acc".equals(ShadowToast.getTextOfLatestToast()));

        // The typed name still carries the prefix; the stored environment and the API's host show
        // that the switch survived sign-in.
        signInAs("acc/" + USER, PASSWORD);
        assertEquals("acc", SecurePropertyStore.getProperty("environment"));
        assertEquals("api.acc.examplecare.example", SensaraAPI.getEnvironment());

        // signing in again without a prefix, by the keyboard's key, clears the saved test backend
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.user, USER);
        type(activity, R.id.password, PASSWORD);
        TextView password = activity.findViewById(R.id.password);
        EditorInfo info = new EditorInfo();
        password.onCreateInputConnection(info);
        // Mimics the keyboard's action key: the custom actionId if a label is set, otherwise the
        // IME action bits, for example imeOptions of IME_ACTION_DONE with flags masked by
        // IME_MASK_ACTION gives IME_ACTION_DONE.
        password.onEditorAction(info.actionLabel != null ? info.actionId : info.imeOptions & EditorInfo.IME_MASK_ACTION);
        awaitStarted(activity);
        assertEquals("", SecurePropertyStore.getProperty("environment"));
    }

    @Test
    public void wrongPasswordShowsTheLoginErrorDialog() {
        type(activity, R.id.user, USER);
        type(activity, R.id.password, "wrong-password");
        click(activity, R.id.user_sign_in_button);

        awaitDialog(activity.getString(R.string.LOGIN_ERROR));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A rejected login stores no token, so the property stays empty.
        assertEquals("", SecurePropertyStore.getProperty("user_token"));
    }

    @Test
    public void serverErrorShowsTheSignInErrorDialog() throws Exception {
        // The stub is stopped to free its port; the replacement listens on the same port with the
        // stub's keystore, so the TLS connection succeeds and only the HTTP status differs.
        StubServer.stop();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/keystore.p12")) {
            keys.load(in, "stubserver".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "stubserver".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        // in the stand-in's place, a server that answers every request with 500
        HttpsServer failing = HttpsServer.create(new InetSocketAddress("127.0.0.1", StubServer.PORT), 0);
        failing.setHttpsConfigurator(new HttpsConfigurator(ssl));
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            type(activity, R.id.user, USER);
            type(activity, R.id.password, PASSWORD);
            click(activity, R.id.user_sign_in_button);

            awaitDialog(activity.getString(R.string.error_login_text));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            failing.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void tooShortUsernameFocusesTheFieldAndSendsNothing() {
        // A three-character username must be rejected locally.
        type(activity, R.id.user, "els");
        type(activity, R.id.password, PASSWORD);
        // Focus is moved away first, so the assertion proves that validation moved it back to the
        // user field.
        activity.findViewById(R.id.password).requestFocus();
        click(activity, R.id.user_sign_in_button);

        assertTrue(activity.findViewById(R.id.user).isFocused());
        assertNull(ShadowDialog.getLatestDialog());
        // No device token is recorded, so the server never received a login.
        assertNull(StubServer.deviceToken(USER));
    }
}
