/*
 * Binds a layout with a LinearLayout root and one WebView. mapBindings places the WebView in slot
 * 1 by its id, and the constructor casts it into the parent's field. The rebind cycle only clears
 * the flag that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class WebViewBindingImpl extends WebViewBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      // The WebView id takes slot 1; with the root in slot 0, the array size is 2.
      sViewsWithIds.put(syvitro.silverlife.R.id.web_view, 1);
  }
  private final android.widget.LinearLayout rootLayout;

  public WebViewBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private WebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slot 1 must hold a WebView, or this cast throws ClassCastException.
      super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[1]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root's plain tag; setRootTag then attaches this binding to the root view.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Marks the binding dirty so hasPendingBindings returns true until the first rebind.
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
      // Nothing is bound, so the pass only resets the flags to 0.
      synchronized(this) {
          mDirtyFlags = 0;
      }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          // The flag is read under the same lock that invalidateAll and executeBindings use to write
          // it.
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
