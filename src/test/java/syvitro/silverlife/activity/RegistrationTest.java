/*
 * Robolectric tests walk the registration wizard from the login screen through the privacy
 * questions, the account form and the resident form. Each screen is opened from the exact intent
 * its predecessor started, and open asserts that this intent targets the expected class, so a
 * wrong hand-off fails at once. submitAccount fills and submits the account form and returns the
 * intent it fired. submitResident fills and submits the resident form, confirms the dialog and
 * returns the screen. Because every activity is built on its own, results are passed back by hand
 * with receiveResult. The cases are a successful sign-up that later signs in with the chosen time
 * zone, a taken email refused with 409, and the privacy and password-help links.
 */
package syvitro.silverlife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syvitro.silverlife.activity.SignInSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import okhttp3.Credentials;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.helptext.HelpTextActivity;
import syvitro.silverlife.activity.register.OnBoardingRegistrationCheck;
import syvitro.silverlife.activity.register.PrivacyResidentActivity;
import syvitro.silverlife.activity.register.PrivacyStatementActivity;
import syvitro.silverlife.activity.register.RegisterAccountActivity;
import syvitro.silverlife.activity.register.RegisterResidentActivity;
import syvitro.silverlife.data.LoginAPI;
import syvitro.silverlife.data.pojo.user.LoginRequest;
import syvitro.silverlife.data.pojo.user.NotificationToken;

import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * These are the credentials of the account the wizard creates; the main test signs in with the
     * same pair at its end.
     */
    private static final String NEW_USER = "kees.bakker@example.org";
    private static final String NEW_PASSWORD = "Secret-22";

    @Before
    public void setUp() throws Exception {
        cleanStart();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // This fails fast when the previous screen started some other activity. An intent without
        // a component throws instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * setText fires the field's text watchers just as typing would, so whatever the form derives
     * from its fields is updated.
     */
    private static void fill(Activity screen, int layout, String text) {
        ((TextInputLayout) screen.findViewById(layout)).getEditText().setText(text);
    }

    /** Account form filled in and submitted: the resident form it opens. */
    private static Intent submitAccount(RegisterAccountActivity account, String email) {
        fill(account, R.id.email_layout, email);
        fill(account, R.id.password_layout, NEW_PASSWORD);
        fill(account, R.id.password_again_layout, NEW_PASSWORD);
        View next = withText(account, R.string.lbl_next);
        // Next is clicked only after it has become enabled. await comes from SignInSupport.
        await(next::isEnabled);
        next.performClick();
        // The recorded intent is handed on, so the resident form opens from exactly what the
        // account form sent.
        return shadowOf(account).getNextStartedActivity();
    }

    /** Resident form filled in (time zone picked as the dropdown does, unless null) and sent; the dialog's OK pressed. */
    private static RegisterResidentActivity submitResident(Intent intent, int message, String timezone) {
        RegisterResidentActivity resident = open(RegisterResidentActivity.class, intent);
        fill(resident, R.id.resident_layout, "Kees Bakker");
        fill(resident, R.id.phoneNumber_layout, "0687654321");
        if (timezone != null) {
            ((Spinner) resident.findViewById(R.id.spinner)).setSelection(Arrays.asList(TimeZone.getAvailableIDs()).indexOf(timezone));
            // Idling runs the posted selection callback, so the chosen zone is in place before the
            // form is sent.
            ShadowLooper.idleMainLooper();
        }
        withText(resident, R.string.lbl_register_resident).performClick();
        // The expected message decides which outcome the caller is checking, success or failure. A
        // dialog with other text does not match.
        AlertDialog dialog = (AlertDialog) awaitDialog(resident.getString(message));
        // Pressing OK is followed by an idle of the main looper, so the screen's result and finish
        // are in place before callers read them.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return resident;
    }

    @Test
    public void L6_wizardCreatesTheAccountAndEndsBackOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        OnBoardingRegistrationCheck check = open(OnBoardingRegistrationCheck.class, shadowOf(login).getNextStartedActivity());
        click(check, R.id.startInstallation);
        Intent toPrivacy = shadowOf(check).getNextStartedActivity();
        PrivacyResidentActivity privacy = open(PrivacyResidentActivity.class, toPrivacy);
        click(privacy, R.id.yes);
        Intent toStatement = shadowOf(privacy).getNextStartedActivity();
        PrivacyStatementActivity statement = open(PrivacyStatementActivity.class, toStatement);
        click(statement, R.id.i_agree);
        Intent toAccount = shadowOf(statement).getNextStartedActivity();
        RegisterAccountActivity account = open(RegisterAccountActivity.class, toAccount);
        Intent toResident = submitAccount(account, NEW_USER);
        assertEquals(NEW_USER, toResident.getStringExtra(RegisterResidentActivity.EXTRA_EMAIL));

        // A zone other than the JVM default is picked, so the sign-in check can tell the
        // registered zone from a default. That is Asia/Tokyo normally, or America/Chicago when the
        // default already is Asia/Tokyo.
        String zone = TimeZone.getDefault().getID().equals("Asia/Tokyo") ? "America/Chicago" : "Asia/Tokyo";
        RegisterResidentActivity resident = submitResident(toResident, R.string.REGISTRATION_SUCCEEDED, zone);
        assertTrue(resident.isFinishing());
        // 200 is the result code of a successful resident screen, and the same code is fed back
        // into each earlier screen.
        assertEquals(200, shadowOf(resident).getResultCode());

        // the result travels back up the wizard, which closes screen by screen
        shadowOf(account).receiveResult(toResident, 200, null);
        shadowOf(statement).receiveResult(toAccount, 200, null);
        shadowOf(privacy).receiveResult(toStatement, 200, null);
        shadowOf(check).receiveResult(toPrivacy, 200, null);
        // Every wizard screen must close on receiving the 200 result, so the user ends back on
        // login.
        assertTrue(account.isFinishing() && statement.isFinishing() && privacy.isFinishing() && check.isFinishing());

        // the new account signs in; with no system yet, its time zone is the one registered for the resident
        retrofit2.Response<LoginRequest> signIn = LoginAPI.getService().login(Credentials.basic(NEW_USER, NEW_PASSWORD),
                new NotificationToken("FIREBASE", "t")).toBlocking().single();
        // The sign-in goes straight through LoginAPI, skipping the login screen, and
        // toBlocking().single() waits for the one response. A 200 shows the new credentials were
        // accepted.
        assertEquals(200, signIn.code());
        assertEquals(zone, signIn.body().getDateTimeZone());
    }

    @Test
    public void takenEmailIsRefusedWith409AndMarkedInvalidOnTheAccountForm() {
        Intent toAccount = new Intent(RuntimeEnvironment.getApplication(), RegisterAccountActivity.class);
        RegisterAccountActivity account = open(RegisterAccountActivity.class, toAccount);
        // USER from SignInSupport serves as the address that is already taken.
        Intent toResident = submitAccount(account, USER);

        RegisterResidentActivity resident = submitResident(toResident, R.string.REGISTRATION_FAILED, null);
        // The server's 409 must reach the resident screen's result code unchanged.
        assertEquals(409, shadowOf(resident).getResultCode());

        shadowOf(account).receiveResult(toResident, 409, null);
        // On 409 the account form stays open and marks the email field with the invalid-email
        // error.
        assertFalse(account.isFinishing());
        assertEquals(account.getString(R.string.REGISTRATION_EMAIL_INVALID),
                ((TextInputLayout) account.findViewById(R.id.email_layout)).getError().toString());
        // Next must end up disabled while the email is marked invalid.
        await(() -> !withText(account, R.string.lbl_next).isEnabled());
    }

    @Test
    public void L7_privacyStatementOpensInTheBrowserAndPasswordRulesInTheHelpText() {
        PrivacyStatementActivity statement = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        // The privacy link leaves the app with an ACTION_VIEW intent for the statement page.
        click(statement, R.id.link);
        Intent browser = shadowOf(statement).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://company.example/en/privacy-statement/", browser.getDataString());

        RegisterAccountActivity account = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        // The password-rules menu item opens HelpTextActivity with a lookup key and a title.
        shadowOf(account).clickMenuItem(R.id.action_passwordRules);
        Intent help = shadowOf(account).getNextStartedActivity();
        assertEquals(HelpTextActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("HELP_PASSWORD_RULES", help.getStringExtra("key"));
        assertEquals(account.getString(R.string.REGISTRATION_PASSWORD1), help.getStringExtra("title"));
        HelpTextActivity rules = open(HelpTextActivity.class, help);
        TextView description = rules.findViewById(R.id.description);
        // The description is awaited rather than read at once, which allows for the text being
        // filled in after setup returns.
        await(() -> description.getText().toString().startsWith("Choose a password that others cannot guess"));
    }
}
