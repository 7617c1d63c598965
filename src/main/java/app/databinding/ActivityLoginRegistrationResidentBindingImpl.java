/*
 * Keeps the resident form's views and a FormViewModel in step through a dirty-flag cycle. Setting
 * a model, invalidating, or a change to the model's buttonEnabled observable each sets a bit and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and updates
 * only the views those bits cover. Text edits travel the other way: two inverse listeners write
 * name and phone into the current model, and four small listener classes forward switch and text
 * events to model methods.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import model.FormViewModel;
import syvitro.silverlife.R;

/**
 * Binds the resident form layout to a FormViewModel. The two text fields write back into the
 * model, and the submit button follows the model's buttonEnabled observable, which is tracked as
 * local field 0.
 */
public class ActivityLoginRegistrationResidentBindingImpl extends ActivityLoginRegistrationResidentBinding {
	/**
	 * Null because this layout includes no other binding layouts.
	 */
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps view ids to slots in the bindings array that mapBindings fills. These slot numbers must
	 * match the bindings[] casts in the private constructor. Slots 0 to 6 are cast there but have
	 * no entry here.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		// Slot 7 ends up in secondLayout and slot 8 in firstLayout, as the constructor's casts
		// show.
		sViewsWithIds.put(R.id.resident_layout, 7);
		sViewsWithIds.put(R.id.phoneNumber_layout, 8);
		sViewsWithIds.put(R.id.spinner, 9);
	}
	/**
	 * These start null. executeBindings creates each one the first time a model is present and
	 * keeps it for the life of the binding.
	 */
	private FirstSwitchListener firstSwitchListener;
	private SecondSwitchListener secondSwitchListener;
	private NameTextWatcher nameTextWatcher;
	private PhoneTextWatcher phoneTextWatcher;
	/**
	 * Two-way path for the name field: copies the edit text into formState.name. While no model is
	 * set, the text is not stored anywhere.
	 */
	private InverseBindingListener nameTextAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			// Runs on each text change of firstEdit once executeBindings has attached this
			// listener.
			String newValue = TextViewBindingAdapter.getTextString(firstEdit);
			// Copied to a local so that the null check and the write use the same model, even if
			// setFormState runs in between.
			FormViewModel viewModel = formState;
			// if viewModel variable is not null
			if ((viewModel != null)) {
				// update the viewModel value
				viewModel.name = newValue;
			}
		}
	};
	/**
	 * Same as the name path, but writes into formState.phone.
	 */
	private InverseBindingListener phoneTextAttrChanged = new InverseBindingListener() {
		@Override
		public void onChange() {
			String newValue = TextViewBindingAdapter.getTextString(secondEdit);
			FormViewModel viewModel = formState;
			// if viewModel variable is not null
			if ((viewModel != null)) {
				// update the viewModel value
				viewModel.phone = newValue;
			}
		}
	};
	// 0x1: button-enabled observable changed, 0x2: form state replaced, 0x4: rebind everything
	private long dirtyFlags = -1;
	/**
	 * The root and inner form layouts have no ids and are only looked up here so that their
	 * binding tags can be cleared.
	 */
	private final LinearLayout rootLayout;
	private final LinearLayout formLayout;

	public ActivityLoginRegistrationResidentBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 10 is the size of the bindings array, one more than the highest slot (9).
		this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
	}

	private ActivityLoginRegistrationResidentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// 1 is the count of local observable fields. It must cover id 0, which updateRegistration
		// and onFieldChange use.
		super(bindingComponent, root, 1
			, (Button) bindings[6]
			, (TextInputEditText) bindings[3]
			, (TextInputLayout) bindings[8]
			, (TextInputEditText) bindings[2]
			, (TextInputLayout) bindings[7]
			, (Spinner) bindings[9]
			, (Switch) bindings[4]
			, (Switch) bindings[5]
			);
		// Clears the tag that mapBindings used to find this view.
		this.submitButton.setTag(null);
		// Slots 0 and 1 have no id entry, so they were found through their binding tags. Those
		// tags are cleared here like the others.
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.formLayout = (LinearLayout) bindings[1];
		this.formLayout.setTag(null);
		this.firstEdit.setTag(null);
		this.secondEdit.setTag(null);
		this.firstSwitch.setTag(null);
		this.secondSwitch.setTag(null);
		// Marks the root view as belonging to this binding, so the binding can later be found from
		// the view.
		setRootTag(root);
		// Starts with every binding dirty, so the first executeBindings pushes the whole model.
		invalidateAll();
	}

	/**
	 * True while any dirty bit is set, including the starting value of -1 before the first pass.
	 */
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
			// 0x4 alone passes both the 0x7 and 0x6 masks in executeBindings, so a full pass runs.
			dirtyFlags = 0x4L;
		}
		// Schedules executeBindings instead of running it now, so several invalidations before the
		// next frame lead to one pass.
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only local field 0, formState.buttonEnabled, is registered; any other id is ignored.
		switch (localFieldId) {
			case 0 :
				return onChangeButtonEnabled((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	private boolean onChangeButtonEnabled(ObservableBoolean buttonEnabled, int fieldId) {
		// fieldId 0 is BR._all, which is sent when the ObservableBoolean value changes. Returning
		// true asks for a rebind.
		if (fieldId == 0) {
			synchronized(this) {
				// Sets only 0x1, so the next pass updates just the button's enabled state and
				// leaves the texts and listeners alone.
				this.dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	@Override
	public void setFormState(FormViewModel formState) {
		// The field is written before the flag is set. executeBindings reads this.formState after
		// taking the flags, so it sees the new model.
		this.formState = formState;
		synchronized(this) {
			dirtyFlags |= 0x2L;
		}
		// Tells this binding's property observers about the change before the rebind runs.
		notifyPropertyChanged(1);
		// The rebind is requested after the bit is set, so the scheduled pass always sees 0x2.
		super.requestRebind();
	}
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized (this) {
			// Flags are read and cleared under the lock. Changes arriving during the pass set
			// fresh bits, and those bits lead to another pass.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}

		// These are the values used when no model is set: false disables the button, null texts
		// clear the fields, and null listeners detach.
		boolean buttonEnabled = false;
		PhoneTextWatcher phoneWatcher = null;
		ObservableBoolean modelButtonEnabled;
		FormViewModel formState = this.formState;
		SecondSwitchListener secondListener = null;
		FirstSwitchListener firstListener = null;
		String modelPhone = null;
		String modelName = null;
		NameTextWatcher nameWatcher = null;

		// With all three bits clear, the pass changes no view.
		if ((dirtyFlags & 0x7L) != 0) {


			// Listeners, watchers and texts are refreshed only on a model swap (0x2) or a full
			// pass (0x4). A buttonEnabled change alone (0x1) leaves the text fields as they are.
			if ((dirtyFlags & 0x6L) != 0) {
					// With a null model these all stay null, which clears both texts and detaches
					// the listeners below.
					if (formState != null) {
						// Listener objects are created once and then reused; bindModel only points
						// them at the current model.
						firstListener = (((firstSwitchListener == null) ? (firstSwitchListener = new FirstSwitchListener()) : firstSwitchListener).bindModel(formState));
						secondListener = (((secondSwitchListener == null) ? (secondSwitchListener = new SecondSwitchListener()) : secondSwitchListener).bindModel(formState));
						modelPhone = formState.phone;
						modelName = formState.name;
						nameWatcher = (((nameTextWatcher == null) ? (nameTextWatcher = new NameTextWatcher()) : nameTextWatcher).bindModel(formState));
						phoneWatcher = ((phoneTextWatcher == null) ? (phoneTextWatcher = new PhoneTextWatcher()) : phoneTextWatcher).bindModel(formState);
					}
			}
			// This runs on every non-zero pass, including 0x1 alone, so the button always reflects
			// the model that is currently set.
			modelButtonEnabled = formState != null ? formState.buttonEnabled : null;
			// Registers again on every pass, so the buttonEnabled of a swapped-in model is
			// observed. A null value unregisters slot 0.
			updateRegistration(0, modelButtonEnabled);

			// The button stays disabled while there is no model.
			if (modelButtonEnabled != null) {
				// read formState.buttonEnabled.get()
				buttonEnabled = modelButtonEnabled.get();
			}
		}

		// Example: a buttonEnabled change alone gives flags 0x1, which passes the 0x7 mask but not
		// 0x6, so only setEnabled runs below.
		if ((dirtyFlags & 0x7L) != 0) {

				this.submitButton.setEnabled((buttonEnabled));
		}
		if ((dirtyFlags & 0x6L) != 0) {

				// The binding adapter's setText leaves the field alone when its text already
				// matches, so rebinding does not reset the field while the user types.
				TextViewBindingAdapter.setText(this.firstEdit, modelName);
				// nameTextAttrChanged is attached even when the model is null; its own null check
				// handles that case.
				TextViewBindingAdapter.setTextWatcher(this.firstEdit, null, nameWatcher, null, nameTextAttrChanged);
				TextViewBindingAdapter.setText(this.secondEdit, modelPhone);
				TextViewBindingAdapter.setTextWatcher(this.secondEdit, null, phoneWatcher, null, phoneTextAttrChanged);
				// Null listeners remove any switch listener set on an earlier pass, which is what
				// happens when the model becomes null.
				CompoundButtonBindingAdapter.setListeners(this.firstSwitch, firstListener, null);
				CompoundButtonBindingAdapter.setListeners(this.secondSwitch, secondListener, null);
		}
	}
	/**
	 * Forwards check changes to the model. bindModel returns null for a null model, so no listener
	 * is attached then. onCheckedChanged assumes a model was bound.
	 */
	public static class FirstSwitchListener implements CompoundButton.OnCheckedChangeListener {
		private FormViewModel model;
		public FirstSwitchListener bindModel(FormViewModel model) {
			this.model = model;
			return model == null ? null : this;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Passes the switch view and its new checked state straight to the model. No switch
			// state is kept here.
			this.model.onFirstSwitchChanged(buttonView, isChecked);
		}
	}
	/**
	 * Same pattern as FirstSwitchListener, but routes the second switch to onSecondSwitchChanged.
	 */
	public static class SecondSwitchListener implements CompoundButton.OnCheckedChangeListener {
		private FormViewModel model;
		public SecondSwitchListener bindModel(FormViewModel model) {
			this.model = model;
			return model == null ? null : this;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			this.model.onSecondSwitchChanged(buttonView, isChecked);
		}
	}
	/**
	 * Forwards each text change of firstEdit to the model's onNameChanged with the same offsets.
	 * This runs alongside the inverse listener that stores the text.
	 */
	public static class NameTextWatcher implements TextViewBindingAdapter.OnTextChanged {
		private FormViewModel model;
		public NameTextWatcher bindModel(FormViewModel model) {
			this.model = model;
			return model == null ? null : this;
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			this.model.onNameChanged(text, start, before, count);
		}
	}
	/**
	 * The phone counterpart of NameTextWatcher, attached to secondEdit.
	 */
	public static class PhoneTextWatcher implements TextViewBindingAdapter.OnTextChanged {
		private FormViewModel model;
		public PhoneTextWatcher bindModel(FormViewModel model) {
			this.model = model;
			return model == null ? null : this;
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			this.model.onPhoneChanged(text, start, before, count);
		}
	}
}
