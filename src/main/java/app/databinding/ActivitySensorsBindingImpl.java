/*
 * Looks up the sensors screen's root and eight named views once when the binding is created, then
 * passes them to the base class by constructor position. No variables or observables are involved,
 * so every binding pass only clears the pending flag and no view changes after construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

/**
 * Binds the sensors screen layout. There are no variables, so the views are only looked up once.
 */
public class ActivitySensorsBindingImpl extends ActivitySensorsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Nine slots: 0 is the root LinearLayout, found by tag, and 1 to 8 are found by id. Slot
        // numbers must match the casts in the constructor.
        sViewsWithIds.put(R.id.switchBathRoom, 1);
        sViewsWithIds.put(R.id.switchBedRoom, 2);
        sViewsWithIds.put(R.id.action_validate_system, 3);
        sViewsWithIds.put(R.id.action_test_sensors, 4);
        sViewsWithIds.put(R.id.action_sensors_edit, 5);
        sViewsWithIds.put(R.id.activeDailyEvents, 6);
        // The platform text1 id holds the section title.
        sViewsWithIds.put(android.R.id.text1, 7);
        sViewsWithIds.put(R.id.enabledEvents, 8);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ActivitySensorsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 sizes the array for slots 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySensorsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed by position: 5, 4 and 3 are the edit, test and validate items, and 1
        // and 2 are the bath and bed room switches.
        super(bindingComponent, root, 0
            , (syvitro.silverlife.view.SettingsItem) bindings[5]
            , (syvitro.silverlife.view.SettingsItem) bindings[4]
            , (syvitro.silverlife.view.SettingsItem) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Switch) bindings[1]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        // Slot 0 has no id entry. It is the root, kept only so its binding tag can be cleared.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view to this binding so the binding can later be found from the view.
        setRootTag(root);
        // Schedules the first, empty pass. Until it runs, hasPendingBindings reports true.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value marks work as pending, since executeBindings never reads the
            // bits.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the base class is 0, so no observable is registered.
        // Returning false requests no rebind.
        return false;
    }

    /**
     * Only clears the flags. Switch states and item contents are set outside the binding.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
