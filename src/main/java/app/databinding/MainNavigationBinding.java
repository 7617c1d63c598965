/*
 * Finds the bottom navigation screen's views after inflation and passes them to the base binding,
 * keeping only the outer root layout here. Slot numbers come from the id table and must line up
 * with the casts in the private constructor. No variables are bound, so a rebind just clears the
 * dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

public class MainNavigationBinding extends BottomNavBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.fragment, 1);
		sViewsWithIds.put(R.id.bottomBar, 2);
		sViewsWithIds.put(R.id.action_now, 3);
		sViewsWithIds.put(R.id.action_events, 4);
		sViewsWithIds.put(R.id.action_trends, 5);
		sViewsWithIds.put(R.id.action_tracker, 6);
	}
	private final LinearLayout rootLayout;
	private long dirtyFlags = -1;

	public MainNavigationBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private MainNavigationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The base expects events, now, tracker, trends, bar, fragment, so slots go in as 4, 3, 6,
		// 5, 2, 1; for example action_events is put at 4 in the table and arrives as eventsAction.
		super(bindingComponent, root, 0
			, (LinearLayout) bindings[4]
			, (LinearLayout) bindings[3]
			, (LinearLayout) bindings[6]
			, (LinearLayout) bindings[5]
			, (LinearLayout) bindings[2]
			, (FrameLayout) bindings[1]
			);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		setRootTag(root);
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
			this.dirtyFlags = 0;
		}
	}
}
