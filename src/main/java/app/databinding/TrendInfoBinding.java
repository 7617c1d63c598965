package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.tabs.TrendsFragment;
import syvitro.silverlife.R;
import syvitro.silverlife.domain.TrendType;

/**
 * A simple view, showing an icon and text.
 *
 */
public class TrendInfoBinding extends TrendBaseBinding {

    /**
     * The included layouts (none).
     */
    private static final IncludedLayouts sIncludes = null;

    /**
     * The data binding sparse array.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Maps the views with ids to their binding index.
     */
    static {
        sViewsWithIds = new SparseIntArray();
        // info is the only id-mapped view and becomes infoIconView. Slots 1 and 2 come from
        // binding tags, and the root is at 0, which gives 4 slots.
        sViewsWithIds.put(R.id.info, 3);
    }

    /**
     * The dirty flags.
     */
    private long mDirtyFlags = -1;

    /**
     * The view root.
     */
    private final LinearLayout mRoot;

    /**
     * data binding constructor.
     *
     * @param bindingComponent the binding component
     * @param root the view root
     */
    public TrendInfoBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public void bindTrend(final TrendsFragment.TrendItem trend) {
        this.trend = trend;
        synchronized(this) {
            // Bit 1 marks the trend as changed. It is ORed in so that a pending bit 2 from
            // invalidateAll is kept.
            mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 requests a full rebind. Assigning drops any other bits, and both bits fall
            // inside the mask of 3.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared under the lock, so a bindTrend during this pass
            // schedules another rebind.
            this.mDirtyFlags = 0;
        }

        TrendType type = null;
        TrendsFragment.TrendItem data = trend;
        int icon = 0;
        int desc = 0;
        // With a null trend or a null type, icon and desc stay at their defaults but are still
        // applied below.
        long mask = dirtyFlags & 3L;
        if (mask != 0) {
            if (data != null) {
                type = data.getType();
            }
            if (type != null) {
                icon = type.getIcon();
                desc = type.getDescription();
            }
        }

        if (mask != 0) {
            // icon is a drawable resource id; 0 clears the image.
            this.iconView.setImageResource(icon);
            // desc is a string resource id; 0 (no trend or no type yet) clears the text.
            this.textView.setText(desc != 0 ? this.textView.getResources().getText(desc) : null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    private TrendInfoBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (ImageView) bindings[3],
                (TextView) bindings[2]);
        // This runs after super, which assigns iconView and textView. infoIconView was found by
        // id, so it has no binding tag to clear.
        iconView.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.textView.setTag(null);
        this.setRootTag(root);
        // Replaces the start value of -1 with 2, so the first rebind applies the current, still
        // null, trend.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int _localFieldId, final Object variable, final int _variableId) {
        return false;
    }
}
