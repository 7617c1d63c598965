/*
 * Binds a dashboard alert row that has no variables. The public constructor resolves the content
 * frame, icon, description, time and info views by id into slots 1 to 5. The private constructor
 * casts them, passes them to the base, and keeps the FrameLayout root from slot 0 for itself. It
 * then clears the root's tag and calls invalidateAll. Every later pass only clears the dirty flags
 * under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

/**
 * Binds one dashboard alert row. No variables are bound, so all row content is set from outside the
 * binding.
 */
public class VhDashboardAlertBindingImpl extends VhDashboardAlertBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The platform widget_frame id holds the content LinearLayout, in slot 1.
        sViewsWithIds.put(android.R.id.widget_frame, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.description, 3);
        sViewsWithIds.put(R.id.time, 4);
        sViewsWithIds.put(R.id.info, 5);
    }
    // views
    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Starts at -1, so the row stays pending until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public VhDashboardAlertBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 plus the five ids above. A new id needs a larger count here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private VhDashboardAlertBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots feed the base constructor by position: 3 description, 2 icon, 5 info, 4 time, 1
        // content. Swapping two slots swaps the fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the tag that mapping used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Must come after every view is assigned, because it can trigger the rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Uses a single flag, because there is nothing else to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is evaluated here. The pass only marks the row as bound.
            mDirtyFlags = 0;
        }
    }
}
