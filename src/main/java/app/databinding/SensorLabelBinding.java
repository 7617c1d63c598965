/*
 * Shows a sensor's label in a single text view and rebinds it when a sensor is bound. bindSensor
 * stores the sensor and sets dirty bit 1, invalidateAll sets bit 2, and both request a rebind;
 * executeBindings then reads and clears the flags under the lock and writes the label whenever
 * either bit is set. A null sensor, or a full invalidation before any sensor is bound, writes a
 * null label.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import syvitro.silverlife.data.pojo.gateway.Sensor;

public class SensorLabelBinding extends SensorBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are found by id, so the label view in slot 1 is located through its binding tag,
     * which the constructor then clears.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mRoot;
    private final TextView labelView;
    private long mDirtyFlags = -1;

    public SensorLabelBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public void bindSensor(Sensor sensor) {
        this.sensor = sensor;
        synchronized(this) {
            // Bit 1 marks the sensor as changed. It is ORed in so that a pending bit 2 from
            // invalidateAll is kept.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than ORing drops a pending bit 1, but both bits lead to the same
            // label write, so no update is lost.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String label = null;
        Sensor sensor = this.sensor;
        // Example: bindSensor after invalidateAll leaves the flags at 3; the mask is 3, which is
        // nonzero, so the label is written once.
        long mask = dirtyFlags & 3L;
        if (mask != 0L && sensor != null) {
            label = sensor.label;
        }

        if (mask != 0L) {
            TextViewBindingAdapter.setText(this.labelView, label);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    private SensorLabelBinding(DataBindingComponent bindingComponent,
                               View root,
                               Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mRoot = (LinearLayout)bindings[0];
        this.mRoot.setTag(null);
        this.labelView = (TextView)bindings[1];
        this.labelView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }
}
