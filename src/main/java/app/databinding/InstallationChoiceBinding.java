package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import syvitro.silverlife.R;

/**
 * Binding for choosing who does the installation.
 *
 */
public class InstallationChoiceBinding extends ButtonPairBinding {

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
        // Slot 0 is the root, so the two buttons use slots 1 and 2, and mapBindings gets 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.installation_self, 1);
        sViewsWithIds.put(R.id.installation_mechanic, 2);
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
    public InstallationChoiceBinding(final DataBindingComponent bindingComponent, final View root) {
        // 3 slots are used: the root plus the two buttons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
    private InstallationChoiceBinding(final DataBindingComponent bindingComponent,
                                      final View root,
                                      final Object[] bindings) {
        // firstButton gets slot 2 (installation_mechanic) and secondButton gets slot 1
        // (installation_self). Code using firstButton therefore gets the mechanic choice.
        super(bindingComponent, root, 0,
                (Button) bindings[2],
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
