/*
 * Declares the form binding's public view fields and its formState variable, and leaves the
 * binding work to a subclass. The subclass passes each view into the constructor once. Its
 * setFormState writes the protected formState field, which getFormState reads back.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import model.FormViewModel;

/**
 * Form views with two text inputs, a spinner and two switches, plus the FormViewModel they belong
 * to.
 */
public abstract class ActivityLoginRegistrationResidentBinding extends ViewDataBinding {

    /**
     * Its enabled state follows formState.buttonEnabled once the subclass binds a model.
     */
    @NonNull
    public final Button submitButton;
    @NonNull
    public final TextInputEditText firstEdit;
    @NonNull
    public final TextInputLayout firstLayout;
    @NonNull
    public final TextInputEditText secondEdit;
    @NonNull
    public final TextInputLayout secondLayout;
    @NonNull
    public final Spinner spinner;
    @NonNull
    public final Switch firstSwitch;
    @NonNull
    public final Switch secondSwitch;

    /**
     * The views come from the subclass's bindings array. The order of the arguments decides which
     * slot lands in which field, so both sides must change together.
     */
    protected ActivityLoginRegistrationResidentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button submitButton
        , TextInputEditText firstEdit
        , TextInputLayout firstLayout
        , TextInputEditText secondEdit
        , TextInputLayout secondLayout
        , Spinner spinner
        , Switch firstSwitch
        , Switch secondSwitch
    ) {
        // The views are stored as given and never reassigned, since every field is final.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.firstEdit = firstEdit;
        this.firstLayout = firstLayout;
        this.secondEdit = secondEdit;
        this.secondLayout = secondLayout;
        this.spinner = spinner;
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
    }

    /**
     * Subclasses store the model in formState and schedule a rebind. Null is allowed.
     */
    public abstract void setFormState(@Nullable FormViewModel formState);

    @Nullable
    public FormViewModel getFormState() {
        // Returns whatever setFormState last stored, including null. It does not start a binding
        // pass.
        return formState;
    }

    /**
     * Null until setFormState is called.
     */
    @Nullable
    protected FormViewModel formState;
}
