/*
 * Binds an event row layout that has no variables. The public constructor resolves the icon,
 * description, time and info views by id into slots 1 to 4, and the root into slot 0. The private
 * constructor passes them to the base in parameter order, clears the root's tag, and schedules one
 * rebind. The dirty flags then only move from pending to clear under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

public class FragmentEventsEventRowBindingImpl extends FragmentEventsEventRowBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Slot 0, the row root, has no entry. It is passed to the base as rootLayout.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.icon, 1);
		sViewsWithIds.put(R.id.description, 2);
		sViewsWithIds.put(R.id.time, 3);
		sViewsWithIds.put(R.id.info, 4);
	}
	/**
	 * Starts at -1, all bits set, so hasPendingBindings reports true until the first
	 * executeBindings.
	 */
	private long dirtyFlags = -1;

	public FragmentEventsEventRowBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 5 covers slots 0 to 4.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private FragmentEventsEventRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Argument order is description, icon, info, root, time, so the slot indices here are not
		// sequential.
		super(bindingComponent, root, 0
			, (TextView) bindings[2]
			, (ImageView) bindings[1]
			, (ImageView) bindings[4]
			, (LinearLayout) bindings[0]
			, (TextView) bindings[3]
			);
		// rootLayout is the inherited field, already set by the base constructor, so it can be
		// used right after super.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Sets the flags to 1 and requests a rebind. That rebind only clears the flags, because
		// nothing is bound.
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public void invalidateAll() {
		synchronized (this) {
			// Overwrites any earlier value, since 1 is the only flag this binding uses.
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// Clearing the flags is the only work here, because the layout has no expressions to
			// evaluate.
			this.dirtyFlags = 0;
		}
	}
}
