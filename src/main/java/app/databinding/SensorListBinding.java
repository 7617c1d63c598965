/*
 * Abstract binding base that exposes three buttons, a text view and a recycler view of a sensor
 * list layout as public final fields. The constructor passes the component, root and field count
 * to ViewDataBinding, then stores each view; subclasses choose which found view fills each slot.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SensorListBinding extends ViewDataBinding {
    public final Button firstButton;
    public final TextView textView;
    public final Button secondButton;
    public final RecyclerView recyclerView;
    public final Button thirdButton;

    protected SensorListBinding(Object _bindingComponent, View _root, int _localFieldCount, Button firstButton, TextView textView, Button secondButton, RecyclerView recyclerView, Button thirdButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.textView = textView;
        this.secondButton = secondButton;
        this.recyclerView = recyclerView;
        this.thirdButton = thirdButton;
    }
}
