package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the form's views: eight final fields assigned in constructor order.
 */
public abstract class FormBinding extends ViewDataBinding {
  public final TextView headerText;

  public final TextInputEditText nameInput;

  public final TextView labelText;

  public final TextView errorText;

  public final TextView hintText;

  public final LinearLayout formContainer;

  public final TextInputEditText emailInput;

  public final Button submitButton;

  /**
   * Arguments must follow this order. The two TextInputEditText and four TextView parameters share
   * types, so a swapped pair still compiles.
   */
  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText, TextInputEditText nameInput, TextView labelText, TextView errorText,
      TextView hintText, LinearLayout formContainer, TextInputEditText emailInput,
      Button submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.nameInput = nameInput;
    this.labelText = labelText;
    this.errorText = errorText;
    this.hintText = hintText;
    this.formContainer = formContainer;
    this.emailInput = emailInput;
    this.submitButton = submitButton;
  }
}
