/*
 * Binds a layout whose only mapped view is its FrameLayout root. The constructor maps that one
 * view, clears its tag, attaches the binding and schedules one empty rebind that just clears the
 * dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class FrameBindingImpl extends FrameBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because no view is looked up by id; with size 1, mapBindings fills only slot 0 with the
   * root.
   */
  private static final SparseIntArray sViewsWithIds = null;

  private final android.widget.FrameLayout rootLayout;

  public FrameBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private FrameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            );
      // The root must be a FrameLayout, or this cast throws ClassCastException.
      this.rootLayout = (android.widget.FrameLayout) bindings[0];
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Sets the flags to 0x1, so hasPendingBindings reports true until executeBindings clears
      // them.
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
