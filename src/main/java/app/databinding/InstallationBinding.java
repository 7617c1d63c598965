/*
 * Abstract binding base that exposes the two buttons and four text views of an installation layout
 * as public final fields. Its only constructor passes the binding component, root and local field
 * count to ViewDataBinding and then stores each view once, so a subclass decides which found view
 * fills which field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class InstallationBinding extends ViewDataBinding {
    public final Button firstButton;
    public final Button secondButton;
    public final TextView textFirst;
    public final TextView textSecond;
    public final TextView textThird;
    public final TextView textFourth;

    protected InstallationBinding(final Object _bindingComponent, final View _root,
                                  final int _localFieldCount,
                                  final Button firstButton, final Button secondButton,
                                  final TextView textFirst,
                                  final TextView textSecond, final TextView textThird,
                                  final TextView textFourth) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
    }
}
