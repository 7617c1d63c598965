/*
 * Base for a single-field form: it stores the email text field, the input layout wrapping it and a
 * submit button, taken in that order from a subclass that has found them in the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputFormBinding extends ViewDataBinding {
	public final TextInputEditText emailInput;
	public final TextInputLayout emailLayout;
	public final Button submitButton;
	protected TextInputFormBinding(Object _bindingComponent, View _root, int _localFieldCount
		, TextInputEditText emailInput
		, TextInputLayout emailLayout
		, Button submitButton
		) {
		super(_bindingComponent, _root, _localFieldCount);
		this.emailInput = emailInput;
		this.emailLayout = emailLayout;
		this.submitButton = submitButton;
	}
}
