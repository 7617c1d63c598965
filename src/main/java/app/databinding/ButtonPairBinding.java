package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

/**
 * A button base class.
 *
 */
public abstract class ButtonPairBinding extends ViewDataBinding {

    /**
     * The first button.
     */
    public final Button firstButton;

    /**
     * The second button.
     */
    public final Button secondButton;

    /**
     * Constructor.
     *
     * @param bindingComponent the data binding component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param firstButton the first button.
     * @param secondButton the second button.
     */
    protected ButtonPairBinding(final Object bindingComponent,
                                final View root,
                                final int localFieldCount,
                                final Button firstButton,
                                final Button secondButton) {
        // Both buttons are fixed at construction. The subclass constructor decides which mapped
        // view becomes the first button and which the second.
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }
}
