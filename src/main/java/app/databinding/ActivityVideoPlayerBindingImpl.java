/*
 * Binds the video player screen's layout without binding any variables. The public constructor
 * maps the view tree into a five-slot array, and the private one hands the toolbar, web view,
 * no_connection layout and OK button to the base class as fields. It then clears the root's tag
 * and schedules a single rebind. After that, hasPendingBindings, invalidateAll and executeBindings
 * share one dirty-flag word, guarded by this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

public class ActivityVideoPlayerBindingImpl extends ActivityVideoPlayerBinding {
	/**
	 * No layouts are included, so mapBindings only resolves views by id and by binding tags.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Slot numbers here must match the bindings[] indices cast in the private constructor. Slot 0
	 * is the root layout.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(R.id.web_view, 2);
		sViewsWithIds.put(R.id.no_connection, 3);
		sViewsWithIds.put(R.id.ok_button, 4);
	}
	private final LinearLayout rootLayout;
	/**
	 * Starts as -1, with every bit set, so the binding counts as pending even before the
	 * constructor's invalidateAll replaces it with 1.
	 */
	private long dirtyFlags = -1;

	public ActivityVideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 5 is the array size, covering slots 0 to 4.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private ActivityVideoPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// There are no local observables, so onFieldChange never has anything to handle.
		super(bindingComponent, root, 0
			, (LinearLayout) bindings[3]
			, (Button) bindings[4]
			, (View) bindings[1]
			, (WebView) bindings[2]
			);
		this.rootLayout = (LinearLayout) bindings[0];
		// Clears the tag on the root view, which mapBindings has already used to locate it.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Runs last, after every field is assigned, so the scheduled rebind never sees an unset
		// view.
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
			// Bit 0x1 only marks the first pass as pending. executeBindings has nothing to bind
			// and just clears it.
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
