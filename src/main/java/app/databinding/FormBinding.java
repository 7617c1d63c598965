/*
 * Holds the views of a form: email and password inputs, a submit button, forgotPassword and
 * register text views, and a selectRegionFrame with its regionSelected and regionEdit texts. Each
 * view is stored once in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class FormBinding extends ViewDataBinding {
  public final TextView forgotPassword;

  public final TextInputEditText password;

  public final TextView regionEdit;

  public final TextView regionSelected;

  public final TextView register;

  public final LinearLayout selectRegionFrame;

  public final TextInputEditText emailInput;

  public final Button submitButton;

  /**
   * The two input parameters are Material TextInputEditText rather than plain EditText, so callers
   * get that type without a cast. Each argument is stored unchanged.
   */
  protected FormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView forgotPassword, TextInputEditText password, TextView regionEdit, TextView regionSelected,
      TextView register, LinearLayout selectRegionFrame, TextInputEditText emailInput,
      Button submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgotPassword = forgotPassword;
    this.password = password;
    this.regionEdit = regionEdit;
    this.regionSelected = regionSelected;
    this.register = register;
    this.selectRegionFrame = selectRegionFrame;
    this.emailInput = emailInput;
    this.submitButton = submitButton;
  }
}
