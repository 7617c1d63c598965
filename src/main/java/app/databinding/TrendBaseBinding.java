package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.tabs.TrendsFragment;

/**
 * The base class for trend views.
 *
 */
public abstract class TrendBaseBinding extends ViewDataBinding {

    /**
     * The main icon.
     */
    public final ImageView iconView;

    /**
     * The info icon.
     */
    public final ImageView infoIconView;

    /**
     * The text value.
     */
    public final TextView textView;

    /**
     * The bound trend item.
     */
    protected TrendsFragment.TrendItem trend;

    /**
     * Constructor.
     *
     * @param bindingComponent the binding component
     * @param root the view root
     * @param localFieldCount the field count
     * @param iconView the icon view
     * @param infoIconView the info icon view.
     * @param textView the text view
     */
    protected TrendBaseBinding(final Object bindingComponent,
                               final View root, final int localFieldCount, final ImageView iconView,
                               final ImageView infoIconView,
                               final TextView textView) {
        // The three views are fixed here. The trend field stays null until bindTrend is called, so
        // a subclass's bindings must handle a null trend.
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.infoIconView = infoIconView;
        this.textView = textView;
    }

    /**
     * Binds the given data to the layout.
     *
     * @param trend the data to bind
     */
    public abstract void bindTrend(final TrendsFragment.TrendItem trend);
}
