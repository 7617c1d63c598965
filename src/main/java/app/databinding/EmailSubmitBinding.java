/*
 * Binds an email entry form whose root is a scroll view, with a linear layout, the input layout,
 * its text field and a submit button. The three controls go to the base form binding, and the two
 * containers are kept here. No variables are bound, so rebinding only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import syvitro.silverlife.R;

public class EmailSubmitBinding extends TextInputFormBinding {
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Slots 0 and 1, the scroll view and content layout, have no entry here; mapBindings finds
		// them by the tags placed on them at inflation.
		sViewsWithIds.put(R.id.email_layout, 2);
		sViewsWithIds.put(R.id.email, 3);
		sViewsWithIds.put(R.id.submit, 4);
	}
	private final ScrollView scrollView;
	private final LinearLayout contentLayout;
	private long dirtyFlags = -1;

	public EmailSubmitBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}

	private EmailSubmitBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The base takes the text field first, then its layout, so slots 3 and 2 are passed in
		// that order.
		super(bindingComponent, root, 0
			, (TextInputEditText) bindings[3]
			, (TextInputLayout) bindings[2]
			, (Button) bindings[4]
			);
		this.scrollView = (ScrollView) bindings[0];
		this.scrollView.setTag(null);
		this.contentLayout = (LinearLayout) bindings[1];
		this.contentLayout.setTag(null);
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
