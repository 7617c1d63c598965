package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import syvitro.silverlife.R;

/**
 * Binding for a screen listing sensors with retry, next and continue buttons.
 *
 */
public class ListScreenBinding extends SensorListBinding {

    /**
     * The included layouts (none).
     */
    private static final IncludedLayouts sIncludes = null;

    /**
     * The data binding sparse array.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Maps the views with ids to their binding index.
     */
    static {
        // Slot 0 is the root, so the five views use slots 1 to 5 and mapBindings gets 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.description, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.retry_button, 3);
        sViewsWithIds.put(R.id.next_sensor_button, 4);
        sViewsWithIds.put(R.id.continue_button, 5);
    }
    /**
     * The dirty flag.
     */
    private long mDirtyFlags = -1;
    /**
     * The view root.
     */
    private final LinearLayout mRoot;

    /**
     * data binding constructor.
     *
     * @param bindingComponent the binding component
     * @param root the view root
     */
    public ListScreenBinding(final DataBindingComponent bindingComponent, final View root) {
        // 6 slots are used: the root plus the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * marks all data fields dirty.
     */
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. Any nonzero value keeps a rebind pending.
            mDirtyFlags = 1;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No views are driven by data here, so a rebind only clears the flags.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Constructor.
     *
     * @param bindingComponent the binding component
     * @param root the view root
     * @param bindings the binding array
     */
    private ListScreenBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // firstButton is continue_button (5), textView is description (1), secondButton is
        // next_sensor_button (4), recyclerView is recyclerView (2) and thirdButton is retry_button
        // (3).
        super(bindingComponent, root, 0,
                (Button) bindings[5],
                (TextView) bindings[1],
                (Button) bindings[4],
                (RecyclerView) bindings[2],
                (Button) bindings[3]);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // Stores this binding on the root view so it can be found from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object variable, final int variableId) {
        // There are no observable fields, so a field change never asks for a rebind.
        return false;
    }
}
