package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import syvitro.silverlife.R;

/**
 * Binding for an item showing a title and a period.
 *
 */
public class PeriodItemBinding extends ConstraintItemBinding  {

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
        // Slot 0 holds the root, so the id-mapped views start at 1. Every index must stay below
        // the 6 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.delete, 2);
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.period, 5);
    }

    /**
     * The root layout.
     */
    private final FrameLayout rootLayout;
    /**
     * The dirty flags.
     */
    private long mDirtyFlags = -1;

    /**
     * data binding constructor.
     *
     * @param bindingComponent the binding component
     * @param root the view root
     */
    public PeriodItemBinding(final DataBindingComponent bindingComponent, final View root) {
        // 6 slots are used: the root at 0 plus the five id-mapped views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * marks all data fields dirty.
     */
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. Any nonzero value keeps hasPendingBindings true until
            // the next executeBindings.
            mDirtyFlags = 1;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The layout has no bound expressions, so a rebind only clears the flags.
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
    private PeriodItemBinding(final DataBindingComponent bindingComponent,
                              final View root,
                              final Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[1],
                (ConstraintLayout) bindings[3],
                (ImageView) bindings[2],
                (TextView) bindings[4],
                (TextView) bindings[5]);
        // Slot 0 is the root layout. Its data binding tag is cleared once mapping is done.
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        this.setRootTag(root);
        // Replaces the all-bits start value of -1 with 1, which leaves one rebind pending.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object variable, final int variableId) {
        // No observable fields are registered (field count 0), so a field change never triggers a
        // rebind.
        return false;
    }
}
