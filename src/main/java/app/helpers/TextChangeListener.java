/*
 * Calls onValueChanged with a text view's current text after each edit and when the view loses
 * focus. The constructor registers only the focus listener, replacing any earlier one; edits
 * arrive only if the object is also added as the view's TextWatcher.
 */
package app.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public abstract class TextChangeListener implements TextWatcher, View.OnFocusChangeListener {
    private final TextView textView;

    public abstract void onValueChanged(TextView textView, String value);

    public TextChangeListener(TextView textView) {
        this.textView = textView;
        textView.setOnFocusChangeListener(this);
    }

    public final void afterTextChanged(Editable editable) {
        onValueChanged(this.textView, this.textView.getText().toString());
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Gaining focus is ignored; an edit followed by leaving the field reports the same value
     * twice.
     */
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            onValueChanged(this.textView, this.textView.getText().toString());
        }
    }
}
