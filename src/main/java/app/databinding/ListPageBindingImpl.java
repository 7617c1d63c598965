/*
 * Creates the list-page binding by mapping an inflated tree into eight slots and casting each slot
 * into the parent's fields. The layout binds no data, so the rebind cycle only clears the flag
 * that the constructor's invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ListPageBindingImpl extends ListPageBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Ids go to slots 1 to 7: lastSeenLocation, lastSeenTime, primary, text1, info, swipe_container
   * and list. Slot 0 is the root, so the array size is 8.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      sViewsWithIds.put(syvitro.silverlife.R.id.lastSeenLocation, 1);
      sViewsWithIds.put(syvitro.silverlife.R.id.lastSeenTime, 2);
      sViewsWithIds.put(syvitro.silverlife.R.id.primary, 3);
      sViewsWithIds.put(syvitro.silverlife.R.id.text1, 4);
      sViewsWithIds.put(syvitro.silverlife.R.id.info, 5);
      sViewsWithIds.put(syvitro.silverlife.R.id.swipe_container, 6);
      sViewsWithIds.put(syvitro.silverlife.R.id.list, 7);
  }
  private final android.widget.LinearLayout rootLayout;

  public ListPageBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      // Every view is located once here; the casts in the private constructor then read the array
      // by slot.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ListPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot order and parameter order differ. For example, infoImage comes from slot 5 (id info),
      // titleText from slot 4 (id text1) and primaryLayout from slot 3 (id primary).
      super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root's plain tag, then setRootTag ties this binding to the root so it can be
      // retrieved from the view.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Marks the binding dirty and requests a rebind.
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
          // No expressions are bound, so a rebind only resets the flags to 0.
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
