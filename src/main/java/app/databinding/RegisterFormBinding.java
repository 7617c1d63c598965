/*
 * Abstract base for the registration form binding. It holds the form's ten views as public final
 * fields, plus the currently bound RegisterFormState. The subclass constructor resolves the views
 * and passes them in once. setState is left abstract so the subclass can set its dirty bit and
 * schedule a rebind, while getState simply returns the stored field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import model.RegisterFormState;

public abstract class RegisterFormBinding extends ViewDataBinding {

    @NonNull
    public final Button submitButton;
    @NonNull
    public final TextInputEditText emailEdit;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextInputEditText passwordEdit;
    @NonNull
    public final TextInputEditText passwordAgainEdit;
    @NonNull
    public final TextInputLayout passwordAgainLayout;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final TextView regionEdit;
    @NonNull
    public final TextView regionSelected;
    @NonNull
    public final LinearLayout selectRegionFrame;

    protected RegisterFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button submitButton
        , TextInputEditText emailEdit
        , TextInputLayout emailLayout
        , TextInputEditText passwordEdit
        , TextInputEditText passwordAgainEdit
        , TextInputLayout passwordAgainLayout
        , TextInputLayout passwordLayout
        , TextView regionEdit
        , TextView regionSelected
        , LinearLayout selectRegionFrame
    ) {
        // _localFieldCount sizes the base class's observable slots; the registration subclass
        // passes 1 for its submitEnabled observable.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.emailEdit = emailEdit;
        this.emailLayout = emailLayout;
        this.passwordEdit = passwordEdit;
        this.passwordAgainEdit = passwordAgainEdit;
        this.passwordAgainLayout = passwordAgainLayout;
        this.passwordLayout = passwordLayout;
        this.regionEdit = regionEdit;
        this.regionSelected = regionSelected;
        this.selectRegionFrame = selectRegionFrame;
    }

    /**
     * Implementations must store the state in the field below and request a rebind; null is
     * allowed.
     */
    public abstract void setState(@Nullable RegisterFormState state);

    @Nullable
    public RegisterFormState getState() {
        return state;
    }

    /**
     * Null until setState runs. It is protected so the subclass's bindings and inverse listeners
     * can read it directly.
     */
    @Nullable
    protected RegisterFormState state;
}
