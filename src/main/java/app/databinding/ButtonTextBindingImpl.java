/*
 * Fills the button-and-text binding from a view tree. mapBindings places the views by the id
 * table, and the constructor casts them into the parent's fields. The dirty-flag cycle then runs
 * once with no view changes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ButtonTextBindingImpl extends ButtonTextBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // Slot 1 is the view with id link and slot 2 the one with id i_agree; with the root in slot
      // 0, the array has 3 entries.
      sViewsWithIds.put(syvitro.silverlife.R.id.link, 1);
      sViewsWithIds.put(syvitro.silverlife.R.id.i_agree, 2);
  }
  private final android.widget.LinearLayout rootLayout;

  public ButtonTextBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ButtonTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The order is easy to break: button takes slot 2 (i_agree) and textView takes slot 1
      // (link).
      super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root's plain tag; setRootTag then ties this binding to the root view.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Sets the flags to 0x1 and requests a rebind; executeBindings later clears them.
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
      // Nothing is bound, so the pass only resets the flags.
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
