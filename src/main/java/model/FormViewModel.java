/*
 * Backs the resident registration form. Text-change and switch callbacks write straight into the
 * AccountRegister's resident, and the submit button is enabled only while both name and phone are
 * non-empty.
 */
package model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.databinding.ObservableBoolean;

import app.databinding.ActivityLoginRegistrationResidentBinding;
import syvitro.silverlife.data.pojo.AccountRegister;

/**
 * The resident form (bound both ways by ActivityLoginRegistrationResidentBindingImpl): fills the
 * resident part of the account being registered, and allows sending once a name and a phone number
 * are given.
 */
public class FormViewModel {

    public String name;
    public String phone;
    /** Enables the form's submit button. */
    public final ObservableBoolean buttonEnabled = new ObservableBoolean(false);

    private final AccountRegister account;

    public FormViewModel(Activity activity, ActivityLoginRegistrationResidentBinding binding, AccountRegister account) {
        // The form writes into this account's resident on every change, so the caller sees the
        // latest values without a separate save step.
        this.account = account;
    }

    public void onNameChanged(CharSequence text, int start, int before, int count) {
        // The text watcher signature supplies start, before and count, but only the full text is
        // used.
        name = text.toString();
        account.resident.name = name;
        update();
    }

    public void onPhoneChanged(CharSequence text, int start, int before, int count) {
        phone = text.toString();
        account.resident.phoneNumber = phone;
        update();
    }

    /** First switch: bathroom shared with others. */
    public void onFirstSwitchChanged(CompoundButton view, boolean checked) {
        // Switches only update the account. They do not affect whether the button is enabled.
        account.resident.combinedBathroom = checked;
    }

    /** Second switch: bedroom shared with others. */
    public void onSecondSwitchChanged(CompoundButton view, boolean checked) {
        account.resident.combinedBedroom = checked;
    }

    private void update() {
        // Both values start as null, and TextUtils.isEmpty treats null as empty, so the button
        // stays off until each field has been edited.
        buttonEnabled.set(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone));
    }
}
