/*
 * Binds a sensor row and keeps one text view in step with the sensor's location. setSensor stores
 * the sensor and sets bit 0x1, and invalidateAll sets bit 0x2. Either bit makes executeBindings
 * copy sensor.location into the location text. The flags are swapped out under a lock, so changes
 * made during a rebind are kept for the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.data.pojo.gateway.Sensor;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class SensorItemBindingImpl extends SensorItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // Slot 1 has no entry here, yet the constructor reads bindings[1] as the location text view;
      // it is the only view this class writes.
      sViewsWithIds.put(syvitro.silverlife.R.id.sensorImage, 2);
      sViewsWithIds.put(syvitro.silverlife.R.id.sensorType, 3);
      sViewsWithIds.put(syvitro.silverlife.R.id.sensorLabel, 4);
      sViewsWithIds.put(syvitro.silverlife.R.id.sensorDelete, 5);
  }
  private final android.widget.LinearLayout rootLayout;

  private final TextView locationText;

  public SensorItemBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      // Six slots: the root, the location text, and the four ids listed above.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SensorItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
      // Clears the root's and the location view's plain tags; setRootTag then ties this binding to
      // the root.
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.locationText = (android.widget.TextView) bindings[1];
      this.locationText.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void setSensor(Sensor sensor) {
      // Stores the sensor first, then marks it dirty, so the rebind it requests reads the new
      // value.
      this.mSensor = sensor;
      // bit 0x1 marks the sensor as changed
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      // Notifies property listeners, then schedules the rebind that applies the new sensor.
      notifyPropertyChanged(2);
      super.requestRebind();
  }

  public void invalidateAll() {
      synchronized(this) {
        // Uses bit 0x2, separate from setSensor's 0x1, so either bit alone makes executeBindings
        // refresh the text.
        mDirtyFlags = 0x2L;
      }
      requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
      long dirtyFlags = 0;
      synchronized(this) {
          // Copies and clears the flags in one locked step, so a setSensor during the rebind sets
          // a fresh bit for the next pass instead of being lost.
          dirtyFlags = mDirtyFlags;
          mDirtyFlags = 0;
      }
          String sensorLocation = null;
          Sensor sensor = mSensor;

          // The mask 0x3 covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 =
          // 2, so the text is set even before any setSensor call. A null sensor leaves
          // sensorLocation null.
          if ((dirtyFlags & 0x3L) != 0) {
                  if (sensor != null) {
                      sensorLocation = sensor.location;
                  }
          }
      if ((dirtyFlags & 0x3L) != 0) {
          // TextViewBindingAdapter.setText skips the update when the new text matches the current
          // one.
          TextViewBindingAdapter.setText(this.locationText, sensorLocation);
      }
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

  /**
   * All bits are set until the constructor's invalidateAll replaces them with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
