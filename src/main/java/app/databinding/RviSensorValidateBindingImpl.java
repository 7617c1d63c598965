/*
 * Shows one Sensor in a validation row: its label, and one of three indicators chosen by its
 * state. bindSensor stores the sensor and sets dirty bit 1, while invalidateAll sets bit 2. Both
 * then request a rebind. executeBindings takes and clears the flags under the lock, works out the
 * label and four visibilities from the stored sensor, and applies them only when bit 1 or bit 2
 * was set. The constructor pulls six views from a seven-slot array, clears their tags, and calls
 * invalidateAll, so the first pass always runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import syvitro.silverlife.R;
import syvitro.silverlife.data.pojo.gateway.Sensor;

public class RviSensorValidateBindingImpl extends RviSensorValidateBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The row root, from slot 0. It is only tag-cleared and never changed later.
     */
    private final LinearLayout mRoot;
    private final LinearLayout contentLayout;
    private final ImageView leadingIconView;
    private final ProgressBar progressBar;
    private final TextView labelView;
    private final ImageView statusIconView;
    /**
     * Starts at -1, so the row counts as pending until the first executeBindings, even before
     * invalidateAll sets it to 2.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only item_number is found by id, in slot 6. Slots 1 to 5 come from binding tags, and 7
        // slots in all include the root at 0.
        sViewsWithIds.put(R.id.item_number, 6);
    }

    public RviSensorValidateBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public void bindSensor(Sensor sensor) {
        // The field is assigned outside the lock, and executeBindings reads it after releasing its
        // own lock. A pass that runs concurrently may therefore see either the old sensor or the
        // new one.
        this.sensor = sensor;
        synchronized(this) {
            // Bit 1 marks the sensor as changed. It is ORed in so that a pending bit 2 from
            // invalidateAll is kept.
            mDirtyFlags |= 1L;
        }

        // Notifies observers of the variable with id 2, then schedules the rebind that actually
        // updates the views.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 requests a full rebind. Assigning drops any other bits.
            this.mDirtyFlags = 2L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Reading and clearing under the lock means a bindSensor during this pass triggers a
            // further rebind.
            this.mDirtyFlags = 0L;
        }

        String label = null;
        // Copied to a local, so one pass uses one sensor even if bindSensor replaces the field
        // meanwhile.
        Sensor sensor = this.sensor;
        // These defaults are applied only when the mask is nonzero, and in that case they are
        // always recomputed first.
        int contentVisibility = 0;
        int leadingIconVisibility = 0;
        int statusIconVisibility = 0;
        Sensor.State state = null;
        int progressBarVisibility = 0;
        // Bits 1 and 2 are the only triggers. A pass that finds neither set, for instance after a
        // rebind already consumed them, changes no view.
        long mask = dirtyFlags & 3L;
        if (mask != 0L) {
            // A null sensor counts as disabled: the content is hidden, the label is null, and
            // state stays null, so all three indicators are hidden.
            boolean disabled = sensor == null;
            if (mask != 0L) {
                dirtyFlags |= disabled ? 512L : 256L;
            }

            if (sensor != null) {
                // Reads the label and state straight from the sensor's fields. A null label clears
                // the text view.
                label = sensor.label;
                state = sensor.state;
            }

            // the content is hidden while no sensor is bound
            contentVisibility = disabled ? View.GONE : View.VISIBLE;
            // At most one of these can be true, so at most one indicator shows. A null state, or
            // any other state, hides all three.
            boolean notVerified = state == Sensor.State.NOT_VERIFIED;
            boolean timedOut = state == Sensor.State.TIMEOUT;
            boolean verified = state == Sensor.State.VERIFIED;
            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= notVerified ? 128L : 64L;
            }

            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= timedOut ? 32L : 16L;
            }

            if ((dirtyFlags & 3L) != 0L) {
                dirtyFlags |= verified ? 8L : 4L;
            }

            // For example, TIMEOUT shows the status icon and hides the progress bar and the leading
            // icon.
            progressBarVisibility = notVerified ? View.VISIBLE : View.GONE;
            statusIconVisibility = timedOut ? View.VISIBLE : View.GONE;
            leadingIconVisibility = verified ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 3L) != 0L) {
            // Applies the label and all four visibilities together, so the row never shows a new
            // label with old indicators.
            TextViewBindingAdapter.setText(this.labelView, label);
            this.contentLayout.setVisibility(contentVisibility);
            this.leadingIconView.setVisibility(leadingIconVisibility);
            this.statusIconView.setVisibility(statusIconVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Holds the lock while reading, so it sees the value left by the latest bindSensor,
            // invalidateAll or executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    private RviSensorValidateBindingImpl(final DataBindingComponent bindingComponent, final View root, Object[] bindings) {
        // itemNumber gets item_number from slot 6. It was found by id rather than by tag, so its
        // tag is not cleared.
        super(bindingComponent, root, 0, (TextView)bindings[6]);
        this.mRoot = (LinearLayout)bindings[0];
        this.mRoot.setTag(null);
        this.labelView = (TextView)bindings[1];
        this.labelView.setTag(null);
        this.contentLayout = (LinearLayout)bindings[2];
        this.contentLayout.setTag(null);
        this.leadingIconView = (ImageView)bindings[3];
        this.leadingIconView.setTag(null);
        this.statusIconView = (ImageView)bindings[4];
        this.statusIconView.setTag(null);
        this.progressBar = (ProgressBar)bindings[5];
        this.progressBar.setTag(null);
        this.setRootTag(root);
        // Replaces the start value of -1 with 2, so the first rebind applies the current, possibly
        // null, sensor.
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object variable, final int variableId) {
        // Returns false because the binding observes no local fields, so observable changes never
        // mark it dirty.
        return false;
    }
}
