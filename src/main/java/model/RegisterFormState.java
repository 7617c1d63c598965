/*
 * Tracks the register form's e-mail and two password fields, which its text watchers keep up to
 * date. Each change reruns update, which shows or clears the mismatch error and recomputes the
 * submit flag. The e-mail's validity is not computed here: the screen reports it through
 * setEmailValid, which also marks or clears the e-mail error.
 */
package model;

import android.app.Activity;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import app.databinding.RegisterFormBinding;
import syvitro.silverlife.R;

/**
 * What the register form holds (bound both ways by RegisterBinding) and when it may be sent: the
 * e-mail address was found valid, a password is given and typed the same twice.
 */
public class RegisterFormState {

    public String email;
    public String password;
    public String passwordAgain;
    /** Enables the form's submit button. */
    public final ObservableBoolean submitEnabled = new ObservableBoolean(false);

    private final Activity activity;
    private final RegisterFormBinding binding;
    /**
     * Starts false, so submitting stays off until the screen reports a valid address.
     */
    private boolean emailValid;

    public RegisterFormState(Activity activity, RegisterFormBinding binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public void onEmailChanged(CharSequence text, int start, int before, int count) {
        email = text.toString();
        update();
    }

    public void onPasswordChanged(CharSequence text, int start, int before, int count) {
        password = text.toString();
        update();
    }

    public void onPasswordAgainChanged(CharSequence text, int start, int before, int count) {
        passwordAgain = text.toString();
        update();
    }

    /** The screen's verdict on the e-mail address; a typed one found invalid is marked on its field. */
    public void setEmailValid(boolean valid) {
        emailValid = valid;
        // An empty address is never flagged, even when it is invalid, so a blank field shows no
        // error.
        boolean markInvalid = !valid && !TextUtils.isEmpty(email);
        binding.emailLayout.setError(markInvalid ? activity.getString(R.string.REGISTRATION_EMAIL_INVALID) : null);
        update();
    }

    private void update() {
        // The mismatch error appears only once the second password is typed. For example, "abc"
        // against an empty repeat field shows no error yet.
        boolean passwordsDiffer = !TextUtils.isEmpty(passwordAgain) && !passwordAgain.equals(password);
        binding.passwordAgainLayout.setError(passwordsDiffer ? activity.getString(R.string.REGISTRATION_PASSWORDS_DIFFERENT) : null);
        // Requires the two passwords to be equal and non-empty, and the e-mail to have been found
        // valid. For example, "abc" and "abc" with emailValid false still leaves submit disabled.
        submitEnabled.set(emailValid && !TextUtils.isEmpty(password) && password.equals(passwordAgain));
    }
}
