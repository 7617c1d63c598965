/*
 * Binds the installation start layout, which carries no data variables, to the view fields of
 * InstallationBinding. The static table maps six view ids to slots 1 to 6, and the constructor
 * casts what mapBindings found into the parent's fields. The dirty flag starts nonzero, is set to
 * 1 by invalidateAll and is cleared by executeBindings, so hasPendingBindings tells whether a
 * rebind is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

public class InstallationStartBinding extends InstallationBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public InstallationStartBinding(final DataBindingComponent bindingComponent, final View root) {
        // Seven slots: the root at 0 plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    private InstallationStartBinding(final DataBindingComponent bindingComponent,
                                     final View view,
                                     final Object[] bindings) {
        // Slots differ from field order: back (6) becomes firstButton and startInstallation (3)
        // becomes secondButton, while textView (4), textView2 (1), textView3 (5) and textView4 (2)
        // fill textFirst through textFourth.
        super(bindingComponent, view, 0,
                (Button) bindings[6],
                (Button) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[1],
                (TextView) bindings[5],
                (TextView) bindings[2]);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object variable, final int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView2, 1);
        sViewsWithIds.put(R.id.textView4, 2);
        sViewsWithIds.put(R.id.startInstallation, 3);
        sViewsWithIds.put(R.id.textView, 4);
        sViewsWithIds.put(R.id.textView3, 5);
        sViewsWithIds.put(R.id.back, 6);
    }
}
