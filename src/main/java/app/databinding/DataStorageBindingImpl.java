/*
 * Creates the data-storage binding by mapping the views of an inflated tree into slots and casting
 * those slots into the parent's fields. No views depend on data, so the dirty flags only move from
 * 0x1 after construction to 0 after the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class DataStorageBindingImpl extends DataStorageBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // Slots 1 to 4 hold header, explanation, dataStorage and spinner, in that order; slot 0 is
      // the root, giving an array of 5.
      sViewsWithIds.put(syvitro.silverlife.R.id.header, 1);
      sViewsWithIds.put(syvitro.silverlife.R.id.explanation, 2);
      sViewsWithIds.put(syvitro.silverlife.R.id.dataStorage, 3);
      sViewsWithIds.put(syvitro.silverlife.R.id.spinner, 4);
  }
  private final android.widget.LinearLayout rootLayout;

  public DataStorageBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private DataStorageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The parent's parameter order differs from the slot order: dataStorage is slot 3,
      // explanation 2, header 1 and spinner 4. A change to the id table has to be matched here.
      super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Spinner) bindings[4]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root's plain tag before setRootTag attaches this binding to it.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Schedules the first rebind; until it runs, hasPendingBindings returns true.
      invalidateAll();
  }

  public void invalidateAll() {
      synchronized(this) {
        mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
      synchronized(this) {
          // With nothing bound, clearing the flags is the whole rebind.
          mDirtyFlags = 0;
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

  private long mDirtyFlags = 0xffffffffffffffffL;
}
