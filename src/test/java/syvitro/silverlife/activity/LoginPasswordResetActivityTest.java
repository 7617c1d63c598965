/*
 * Tests the password-reset flow started from the login screen's forgot-password link. The typed
 * email is handed over as an extra, and submitting sends a reset request to the stub server.
 * Result code 200 goes back to login and shows a success toast. A backend switch made after one
 * reset applies to the next, and an unknown address is flagged on the field. openResetFor keeps
 * the starting intent, so its result can be delivered to login by hand.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.content.Intent;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import syvitro.silverlife.R;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordResetActivityTest {

    private LoginActivity login;
    private Intent resetIntent;

    @Before
    public void setUp() throws Exception {
        cleanStart();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private LoginPasswordResetActivity openResetFor(String email) {
        type(login, R.id.user, email);
        click(login, R.id.forgot_password);
        // Stored in a field so a test can return the reset screen's result to login through the
        // same intent.
        resetIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(email, resetIntent.getStringExtra("EXTRA_EMAIL"));
        return Robolectric.buildActivity(LoginPasswordResetActivity.class, resetIntent).setup().get();
    }

    @Test
    public void L5_resetMailIsRequestedAndLoginConfirmsIt() {
        LoginPasswordResetActivity reset = openResetFor(USER);
        click(reset, R.id.submit);
        await(reset::isFinishing);

        assertEquals(Collections.singletonList(USER), StubServer.resetRequests());
        assertEquals(200, shadowOf(reset).getResultCode());
        // 200 is the code the reset screen finished with; delivering it by hand stands in for the
        // activity manager.
        shadowOf(login).receiveResult(resetIntent, 200, null);
        assertEquals(login.getString(R.string.PASSWORD_RETRIEVAL_SUCCEEDED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResetAfterAHostChangeGoesToTheNewHost() {
        LoginPasswordResetActivity first = openResetFor(USER);
        click(first, R.id.submit);
        await(first::isFinishing);

        type(login, R.id.user, "acc/" + USER);
        await(() -> "Switching to acc".equals(ShadowToast.getTextOfLatestToast()));
        // Built directly with the plain address as its extra, so only the backend switch separates
        // this request from the first.
        LoginPasswordResetActivity second = Robolectric.buildActivity(LoginPasswordResetActivity.class,
                new Intent().putExtra("EXTRA_EMAIL", USER)).setup().get();
        click(second, R.id.submit);
        await(second::isFinishing);

        // Hosts in request order: the default region's host first, then the host selected by the
        // acc prefix.
        assertEquals(Arrays.asList("api.eu-region.example", "api.acc.examplecare.example"),
                StubServer.resetHosts());
    }

    @Test
    public void unknownEmailIsMarkedOnTheField() {
        LoginPasswordResetActivity reset = openResetFor("nobody@example.org");
        click(reset, R.id.submit);
        TextInputEditText email = reset.findViewById(R.id.email);

        // Waits for the error, because the server's answer arrives asynchronously.
        await(() -> email.getError());
        assertEquals(reset.getString(R.string.login_registration_error_email), email.getError().toString());
        // The screen stays open and the server recorded no reset request.
        assertTrue(!reset.isFinishing() && StubServer.resetRequests().isEmpty());
    }
}
