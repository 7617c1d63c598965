/*
 * Two-way binds a RegisterFormState to the registration form. executeBindings copies the state's
 * email, password and repeated password into three edit texts, and its submitEnabled observable
 * into the submit button's enabled flag. Text watchers forward each edit to the state's change
 * handlers, and inverse listeners write the new text back into the state's fields. Dirty bits
 * decide what each pass refreshes: 0x1 comes from the observable via onFieldChange, 0x2 from
 * setState, and 0x4 from invalidateAll. Every read and write of mDirtyFlags happens under the
 * binding's own lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;
import androidx.databinding.adapters.TextViewBindingAdapter;
import model.RegisterFormState;

public class RegisterBinding extends RegisterFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only slots 6 to 11 are looked up by id. Slots 0 to 5 hold the two linear layouts, the
        // three edit texts and the submit button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.email_layout, 6);
        sViewsWithIds.put(R.id.password_layout, 7);
        sViewsWithIds.put(R.id.password_again_layout, 8);
        sViewsWithIds.put(R.id.selectRegionFrame, 9);
        sViewsWithIds.put(R.id.regionSelected, 10);
        sViewsWithIds.put(R.id.regionEdit, 11);
    }
    // views
    @NonNull
    private final LinearLayout formLayout;
    @NonNull
    private final LinearLayout regionLayout;
    // listeners
    private PasswordTextWatcher passwordWatcher;
    private EmailTextWatcher emailWatcher;
    private PasswordAgainTextWatcher passwordAgainWatcher;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener emailListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(  emailEdit);
            RegisterFormState state = RegisterBinding.this.state;
            if (state != null) {
                state.email = text;
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(  passwordEdit);
            RegisterFormState state = RegisterBinding.this.state;
            if (state != null) {
                state.password = text;
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordAgainListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String text = TextViewBindingAdapter.getTextString(  passwordAgainEdit);
            RegisterFormState state = RegisterBinding.this.state;
            if (state != null) {
                state.passwordAgain = text;
            }
        }
    };

    // 0x1: submitEnabled changed, 0x2: state changed, 0x4: everything
    private long mDirtyFlags = -1L;

    public RegisterBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private RegisterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable slot 0, which executeBindings fills with
        // state.submitEnabled.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            );
        this.submitButton.setTag(null);
        this.emailEdit.setTag(null);
        this.formLayout = (android.widget.LinearLayout) bindings[0];
        this.formLayout.setTag(null);
        this.regionLayout = (android.widget.LinearLayout) bindings[1];
        this.regionLayout.setTag(null);
        this.passwordEdit.setTag(null);
        this.passwordAgainEdit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x4 alone forces a full pass, because it passes both the & 7 and & 6 tests in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setState(@Nullable RegisterFormState state) {
        // The state is stored before the flag is set so the scheduled pass reads the new value.
        // Null is accepted; the next pass then binds null text, null watchers and a disabled
        // button.
        this.state = state;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Announces property id 1 to callbacks observing this binding; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId
    ) {
        // Slot 0 is the only observable registered, via updateRegistration(0, …); any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSubmitEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubmitEnabled(androidx.databinding.ObservableBoolean submitEnabled
        , int fieldId) {
        // Field id 0 signals a whole-object change, which is how an ObservableBoolean reports
        // set(). Returning true makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A change that arrives mid-pass then sets a fresh bit
        // and schedules another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String stateEmail = null;
        EmailTextWatcher stateEmailWatcher = null;
        RegisterFormState state = this.state;
        String statePasswordAgain = null;
        String statePassword = null;
        // Masks all three bits; a nonzero result means values derived from the state must be
        // recomputed.
        long dirtyFlagsAndState = dirtyFlags & 7;
        boolean submitEnabled = false;
        PasswordAgainTextWatcher statePasswordAgainWatcher = null;
        PasswordTextWatcher statePasswordWatcher = null;
        if (dirtyFlagsAndState != 0) {

            // Only bits 0x2 or 0x4 refresh texts and watchers. For example, after only an
            // observable change the flags are 0x1, and 0x1 & 6 is 0. This block and the text
            // updates below are skipped, and only the button is set.
            if ((dirtyFlags & 6) != 0) {
                if (state != null) {
                         statePasswordWatcher = passwordWatcher;
                    if (passwordWatcher == null) {
                        statePasswordWatcher = passwordWatcher = new PasswordTextWatcher();
                    }
                    // bind returns the watcher itself here, because state was already checked to
                    // be non-null.
                    statePasswordWatcher = statePasswordWatcher.bind(state);
                            statePassword = state.password;
                            stateEmail = state.email;
                            statePasswordAgain = state.passwordAgain;
                         stateEmailWatcher = emailWatcher;
                    if (emailWatcher == null) {
                        stateEmailWatcher = emailWatcher = new EmailTextWatcher();
                    }
                    stateEmailWatcher = stateEmailWatcher.bind(state);
                         statePasswordAgainWatcher = passwordAgainWatcher;
                    if (passwordAgainWatcher == null) {
                        statePasswordAgainWatcher = passwordAgainWatcher = new PasswordAgainTextWatcher();
                    }
                    statePasswordAgainWatcher = statePasswordAgainWatcher.bind(state);
                }
            }
            // Re-registered on every pass because a replaced state brings a different observable.
            // A null argument drops the old listener.
            androidx.databinding.ObservableBoolean stateSubmitEnabled = null;
            if (state != null) {
                stateSubmitEnabled = state.submitEnabled;
            }
            updateRegistration(0, stateSubmitEnabled);


            // A null state or observable leaves submitEnabled false, which disables the button.
            if (stateSubmitEnabled != null) {
                submitEnabled = stateSubmitEnabled.get();
            }
        }
        if ((dirtyFlags & 7) != 0) {

            this.submitButton.setEnabled(submitEnabled);
        }
        if ((dirtyFlags & 6) != 0) {

            // Text is set before each watcher is replaced. setTextWatcher also takes the inverse
            // listener, so later user edits both call the state's handler and write the text back.
            TextViewBindingAdapter.setText(this.emailEdit, stateEmail);
            TextViewBindingAdapter.setTextWatcher(this.emailEdit, null, stateEmailWatcher, null, emailListener);
            TextViewBindingAdapter.setText(this.passwordEdit, statePassword);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, null, statePasswordWatcher, null, passwordListener);
            TextViewBindingAdapter.setText(this.passwordAgainEdit, statePasswordAgain);
            TextViewBindingAdapter.setTextWatcher(this.passwordAgainEdit, null, statePasswordAgainWatcher, null, passwordAgainListener);
        }
    }
    // Listener Stub Implementations
    public static class EmailTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private RegisterFormState state;
        /**
         * Stores the state and returns this watcher, or null for a null state so the caller
         * attaches no watcher.
         */
        public EmailTextWatcher bind(RegisterFormState state) {
            this.state = state;
            return (this.state == null) ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            // Relies on bind having stored a non-null state; executeBindings attaches an instance
            // only after such a bind.
            this.state.onEmailChanged(s,  start,  before,  after);
        }
    }
    public static class PasswordAgainTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private RegisterFormState state;
        public PasswordAgainTextWatcher bind(RegisterFormState state) {
            this.state = state;
            return (this.state == null) ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            this.state.onPasswordAgainChanged(s,  start,  before,  after);
        }
    }
    public static class PasswordTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private RegisterFormState state;
        public PasswordTextWatcher bind(RegisterFormState state) {
            this.state = state;
            return (this.state == null) ? null : this;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            this.state.onPasswordChanged(s,  start,  before,  after);
        }
    }
}
