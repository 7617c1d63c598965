/*
 * Abstract base that exposes the check-mark image and name text view of a check-item layout as
 * public final fields. The subclass constructor resolves both views from the layout and passes
 * them in once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CheckItemBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView checkMarkView;
    @NonNull
    public final TextView nameView;

    protected CheckItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView checkMarkView
        , TextView nameView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkMarkView = checkMarkView;
        this.nameView = nameView;
    }
}
