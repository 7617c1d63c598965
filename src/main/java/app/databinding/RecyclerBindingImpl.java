/*
 * Binds a layout whose root view is itself the RecyclerView. The constructor maps the one view,
 * clears its tag, attaches the binding and schedules a rebind that only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class RecyclerBindingImpl extends RecyclerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because no child is looked up by id; size 1 covers just the root in slot 0.
   */
  private static final SparseIntArray sViewsWithIds = null;

  public RecyclerBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private RecyclerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot 0 is the root and is cast straight into the recyclerView field, so there is no
      // separate root field. A root of any other type throws ClassCastException.
      super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
      // Clears the root's plain tag before setRootTag attaches this binding.
      this.recyclerView.setTag(null);
      setRootTag(root);
      // Sets the flags to 0x1, so hasPendingBindings is true until the rebind runs.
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
