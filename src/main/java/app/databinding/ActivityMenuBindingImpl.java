/*
 * Binds the settings menu at inflation: mapBindings collects the root and fourteen views with ids
 * into an array, and the constructor hands them to the base class in its parameter order. There
 * are no variables, so the dirty flag only tracks whether the first, empty binding pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.R;

public class ActivityMenuBindingImpl extends ActivityMenuBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Fourteen ids fill slots 1 to 14, and slot 0 is the root. These numbers are the indices cast
	 * in the private constructor.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.action_notifications, 1);
		sViewsWithIds.put(R.id.action_events, 2);
		sViewsWithIds.put(R.id.action_residents, 3);
		sViewsWithIds.put(R.id.action_invite_new_user, 4);
		sViewsWithIds.put(R.id.action_out_home, 5);
		sViewsWithIds.put(R.id.action_sensors, 6);
		sViewsWithIds.put(R.id.action_gps_tracker_settings, 7);
		sViewsWithIds.put(R.id.gpsDivider, 8);
		sViewsWithIds.put(R.id.action_about, 9);
		sViewsWithIds.put(R.id.action_help, 10);
		sViewsWithIds.put(R.id.action_logout, 11);
		sViewsWithIds.put(R.id.title, 12);
		sViewsWithIds.put(R.id.account, 13);
		sViewsWithIds.put(R.id.region, 14);
	}
	/**
	 * The root LinearLayout from slot 0, kept only so its tag can be cleared.
	 */
	private final LinearLayout rootLayout;
	/**
	 * The starting value of -1 reports pending bindings until the first executeBindings sets it to
	 * 0.
	 */
	private long dirtyFlags = -1;

	public ActivityMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 15 covers slots 0 to 14.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
	}

	private ActivityMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the base order, so indices jump: account 13, about 9, events 2, and so
		// on. Most are SettingsItem, so swapping two indices still casts and runs but binds the
		// wrong row.
		super(bindingComponent, root, 0
			, (TextView) bindings[13]
			, (syvitro.silverlife.view.SettingsItem) bindings[9]
			, (syvitro.silverlife.view.SettingsItem) bindings[2]
			, (syvitro.silverlife.view.SettingsItem) bindings[7]
			, (syvitro.silverlife.view.SettingsItem) bindings[10]
			, (syvitro.silverlife.view.SettingsItem) bindings[4]
			, (LinearLayout) bindings[11]
			, (syvitro.silverlife.view.SettingsItem) bindings[1]
			, (syvitro.silverlife.view.SettingsItem) bindings[5]
			, (syvitro.silverlife.view.SettingsItem) bindings[3]
			, (syvitro.silverlife.view.SettingsItem) bindings[6]
			, (View) bindings[8]
			, (TextView) bindings[14]
			, (TextView) bindings[12]
			);
		this.rootLayout = (LinearLayout) bindings[0];
		// Clears the tag mapBindings used to find the root. setRootTag then links the root to this
		// binding.
		this.rootLayout.setTag(null);
		setRootTag(root);
		// Queues a pass even though nothing is bound, so hasPendingBindings turns false only after
		// that pass runs.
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
			// Any non-zero value would work, since executeBindings never looks at the bits.
			dirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// The local field count is 0, so no field is registered to report here. Returning false
		// requests no rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// There are no variables, so a pass only clears the pending flag.
			this.dirtyFlags = 0;
		}
	}
}
