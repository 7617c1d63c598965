/*
 * Builds the title-and-description binding by mapping the root and two text views into slots. The
 * slots are cast into the parent's fields, and the empty rebind cycle that clears the dirty flags
 * runs once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class TitleDescriptionBindingImpl extends TitleDescriptionBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // Slot 1 is the view with id title and slot 2 the one with id description; with the root in
      // slot 0, the array has 3 entries.
      sViewsWithIds.put(syvitro.silverlife.R.id.title, 1);
      sViewsWithIds.put(syvitro.silverlife.R.id.description, 2);
  }
  private final android.widget.LinearLayout rootLayout;

  public TitleDescriptionBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private TitleDescriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Here the parameter order matches the slot order: title from slot 1, description from slot
      // 2.
      super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root's plain tag, then setRootTag attaches this binding to the root view.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Requests the first rebind; hasPendingBindings stays true until it runs.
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
      // No view depends on data, so the pass only resets the flags.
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

  /**
   * Starts with all bits set, then the constructor's invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
