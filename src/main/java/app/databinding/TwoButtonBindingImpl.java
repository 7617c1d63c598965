/*
 * Fills the two-button binding from an inflated tree. It maps the ids into slots, casts the slots
 * into the parent's fields, and runs one empty rebind that clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class TwoButtonBindingImpl extends TwoButtonBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // Slot 1 is the view with id yes and slot 2 the one with id no; with the root in slot 0, the
      // array has 3 entries.
      sViewsWithIds.put(syvitro.silverlife.R.id.yes, 1);
      sViewsWithIds.put(syvitro.silverlife.R.id.no, 2);
  }
  private final android.widget.LinearLayout rootLayout;

  public TwoButtonBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private TwoButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Order matters: firstButton takes slot 2 (id no) and secondButton takes slot 1 (id yes).
      super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root's plain tag before setRootTag ties this binding to the root.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Sets the flags to 0x1 and requests a rebind that later clears them.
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
