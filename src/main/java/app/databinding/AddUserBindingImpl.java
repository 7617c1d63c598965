/*
 * Builds the add-user binding from an inflated view tree. A static table gives each view id a
 * slot, ViewDataBinding.mapBindings fills an array by that table, and the constructor casts the
 * slots into the parent's fields. The layout has no bound expressions or observed fields, so the
 * rebind cycle only moves flags: invalidateAll sets 0x1 and schedules a rebind, executeBindings
 * clears the flags, and hasPendingBindings reports whether that clear has happened yet.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class AddUserBindingImpl extends AddUserBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each resource id to its slot in the bindings array. Slot 0 is the root, so 13 entries
   * plus the root give the size 14 passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
      sViewsWithIds.put(syvitro.silverlife.R.id.activity_trend_detail_header, 1);
      sViewsWithIds.put(android.R.id.icon, 2);
      sViewsWithIds.put(android.R.id.title, 3);
      sViewsWithIds.put(syvitro.silverlife.R.id.progressBar, 4);
      sViewsWithIds.put(syvitro.silverlife.R.id.addUserFrame, 5);
      sViewsWithIds.put(syvitro.silverlife.R.id.error, 6);
      sViewsWithIds.put(syvitro.silverlife.R.id.email, 7);
      sViewsWithIds.put(syvitro.silverlife.R.id.sent, 8);
      sViewsWithIds.put(syvitro.silverlife.R.id.declinedFrame, 9);
      sViewsWithIds.put(syvitro.silverlife.R.id.goBack, 10);
      sViewsWithIds.put(syvitro.silverlife.R.id.inviteSendFrame, 11);
      sViewsWithIds.put(syvitro.silverlife.R.id.checked, 12);
      sViewsWithIds.put(syvitro.silverlife.R.id.sendGoBack, 13);
  }
  private final android.widget.LinearLayout rootLayout;

  public AddUserBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root) {
      // Looks up every view once, up front, and hands the filled array to the private constructor.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private AddUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Each cast takes the slot of the matching id; for example, bindings[1] is the view with id
      // activity_trend_detail_header and becomes headerLayout. The count 0 means no fields are
      // observed.
      super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
      this.rootLayout = (android.widget.LinearLayout) bindings[0];
      // Clears the root view's plain tag, then setRootTag attaches this binding to the root so it
      // can later be retrieved from the view.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Marks the binding dirty, so hasPendingBindings returns true until the scheduled rebind
      // runs.
      invalidateAll();
  }

  public void invalidateAll() {
      // The lock keeps this write consistent with the reads and clears in executeBindings and
      // hasPendingBindings.
      synchronized(this) {
        mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Returning false means no field change ever asks for a rebind.
      return false;
  }

  @Override
  protected void executeBindings() {
      // No view here depends on bound data, so a rebind only resets the flags to 0.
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
   * All bits are set until the constructor's invalidateAll replaces them with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
