package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

/**
 * A button base class.
 *
 */
public abstract class ButtonBaseBinding extends ViewDataBinding {

    /**
     * The main button.
     */
    public final Button button;

    /**
     * Constructor.
     *
     * @param bindingComponent the data binding component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param button the main button.
     */
    protected ButtonBaseBinding(final Object bindingComponent,
                                final View root,
                                final int localFieldCount,
                                final Button button) {
        // The button is fixed at construction. The subclass constructor picks which mapped view
        // becomes the button.
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }
}
