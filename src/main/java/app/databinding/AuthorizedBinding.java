package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import syvitro.silverlife.R;

/**
 * The button data binding.
 *
 */
public class AuthorizedBinding extends ButtonBaseBinding {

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
        // Slot 0 is the root, so the button uses slot 1 and mapBindings gets 2 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.authorized, 1);
    }
    /**
     * The dirty flags.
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
    public AuthorizedBinding(final DataBindingComponent bindingComponent, final View root) {
        // 2 slots are used: the root plus the authorized button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    /**
     * marks all data fields dirty.
     */
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. Any nonzero value keeps hasPendingBindings true until
            // executeBindings runs.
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
    private AuthorizedBinding(final DataBindingComponent bindingComponent,
                              final View root,
                              final Object[] bindings) {
        // The authorized view from slot 1 becomes the base class button.
        super(bindingComponent, root, 0,
                (Button) bindings[1]);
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
