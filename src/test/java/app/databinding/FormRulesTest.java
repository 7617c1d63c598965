/*
 * Puts each register layout into a real Activity, types into its fields, and checks submitButton's
 * enabled state and error messages as the state objects react. The account form needs two matching
 * passwords and also an e-mail validity flag set on the state. The resident form needs both a name
 * and a phone number. It writes them, plus switch choices, into the AccountRegister it was given.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import model.FormViewModel;
import model.RegisterFormState;
import syvitro.silverlife.R;
import syvitro.silverlife.data.pojo.AccountRegister;

/** The submit buttons of the two register forms follow what is typed, through the bindings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormRulesTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The Activity is fully set up so that setContentView has a window to attach to. The theme
        // is set before any show call inflates a layout, so the layouts' theme attributes resolve.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * T is decided by the caller's variable, so each test gets its concrete binding type without a
     * cast.
     */
    private <T extends androidx.databinding.ViewDataBinding> T show(int layout) {
        return DataBindingUtil.setContentView(activity, layout);
    }

    @Test
    public void accountFormNeedsValidEmailAndTwoEqualPasswords() {
        RegisterFormBinding binding = show(R.layout.activity_login_registration);
        // The state is built with the binding and also set as its variable. With every field
        // empty, the first pass must leave submit disabled.
        RegisterFormState state = new RegisterFormState(activity, binding);
        binding.setState(state);
        binding.executePendingBindings();
        assertFalse(binding.submitButton.isEnabled());

        binding.emailEdit.setText("ann@example.org");
        binding.passwordEdit.setText("secret1");
        binding.passwordAgainEdit.setText("secret1");
        binding.executePendingBindings();
        // Typed text reaches state.email through the binding once pending bindings run.
        assertEquals("ann@example.org", state.email);
        assertFalse("e-mail not checked yet", binding.submitButton.isEnabled());

        // Matching passwords and a well-formed address are not enough. Submit stays off until
        // setEmailValid(true) is called on the state.
        state.setEmailValid(true);
        binding.executePendingBindings();
        assertTrue(binding.submitButton.isEnabled());

        // A mismatched second password both disables submit and puts an error on
        // passwordAgainLayout.
        binding.passwordAgainEdit.setText("secret2");
        binding.executePendingBindings();
        assertFalse(binding.submitButton.isEnabled());
        assertNotNull(binding.passwordAgainLayout.getError());

        binding.passwordAgainEdit.setText("secret1");
        // The passwords match again here. Any remaining block, and the e-mail error, therefore
        // come only from the validity flag being false.
        state.setEmailValid(false);
        binding.executePendingBindings();
        assertFalse(binding.submitButton.isEnabled());
        assertNotNull(binding.emailLayout.getError());
    }

    @Test
    public void residentFormNeedsNameAndPhoneAndFillsTheAccount() {
        ActivityLoginRegistrationResidentBinding binding = show(R.layout.activity_login_registration_resident);
        AccountRegister account = new AccountRegister();
        // FormViewModel writes into the account passed here, so the later assertions read this
        // same object.
        binding.setFormState(new FormViewModel(activity, binding, account));
        binding.executePendingBindings();

        binding.firstEdit.setText("Ann");
        binding.executePendingBindings();
        assertFalse(binding.submitButton.isEnabled());

        // Unlike the name change, the phone change is checked by idling the main looper instead of
        // calling executePendingBindings.
        binding.secondEdit.setText("0201234567");
        shadowOf(Looper.getMainLooper()).idle(); // the rebind the model's change asked for
        assertTrue(binding.submitButton.isEnabled());
        assertEquals("Ann", account.resident.name);
        assertEquals("0201234567", account.resident.phoneNumber);

        // The switch change reaches the account with no binding pass. Only the first switch maps
        // to combinedBathroom, and combinedBedroom stays false.
        binding.firstSwitch.setChecked(true);
        assertTrue(account.resident.combinedBathroom);
        assertFalse(account.resident.combinedBedroom);

        // Clearing the phone disables submit again. Validity is recomputed on every change, not
        // latched once reached.
        binding.secondEdit.setText("");
        binding.executePendingBindings();
        assertFalse(binding.submitButton.isEnabled());
    }
}
