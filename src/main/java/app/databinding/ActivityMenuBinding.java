/*
 * Declares the settings menu's view fields as final public references for screen code. A subclass
 * finds the views and passes them to the constructor once. No variables are bound, so the class
 * only gives typed access to the layout's rows, divider and text views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the settings screen. Most entries are SettingsItem views; logout is a plain
 * LinearLayout and gpsDivider is a bare View.
 */
public abstract class ActivityMenuBinding extends ViewDataBinding {
	/**
	 * Each field is set once in the constructor. A view of the wrong type in the layout would fail
	 * at the subclass's cast, not here.
	 */
	public final TextView accountDescription;
	public final syvitro.silverlife.view.SettingsItem actionAbout;
	public final syvitro.silverlife.view.SettingsItem actionEvents;
	public final syvitro.silverlife.view.SettingsItem actionGpsTrackerSettings;
	public final syvitro.silverlife.view.SettingsItem actionHelp;
	public final syvitro.silverlife.view.SettingsItem actionInviteNewUser;
	/**
	 * Typed as LinearLayout, unlike the SettingsItem rows around it, so SettingsItem methods are
	 * not available on this field.
	 */
	public final LinearLayout actionLogout;
	public final syvitro.silverlife.view.SettingsItem actionNotifications;
	public final syvitro.silverlife.view.SettingsItem actionOutHome;
	public final syvitro.silverlife.view.SettingsItem actionResidents;
	public final syvitro.silverlife.view.SettingsItem actionSensors;
	/**
	 * A plain View, so only generic View calls, such as changing visibility, are available on it.
	 */
	public final View gpsDivider;
	public final TextView region;
	public final TextView title;
	/**
	 * Parameters follow the alphabetical order of the field names, not layout order. Each one has
	 * to be matched to its slot by name in the subclass.
	 */
	protected ActivityMenuBinding(Object _bindingComponent, View _root, int _localFieldCount
		, TextView accountDescription
		, syvitro.silverlife.view.SettingsItem actionAbout
		, syvitro.silverlife.view.SettingsItem actionEvents
		, syvitro.silverlife.view.SettingsItem actionGpsTrackerSettings
		, syvitro.silverlife.view.SettingsItem actionHelp
		, syvitro.silverlife.view.SettingsItem actionInviteNewUser
		, LinearLayout actionLogout
		, syvitro.silverlife.view.SettingsItem actionNotifications
		, syvitro.silverlife.view.SettingsItem actionOutHome
		, syvitro.silverlife.view.SettingsItem actionResidents
		, syvitro.silverlife.view.SettingsItem actionSensors
		, View gpsDivider
		, TextView region
		, TextView title
		) {
		// The only subclass passes 0 for _localFieldCount, since there are no observables.
		super(_bindingComponent, _root, _localFieldCount);
		this.accountDescription = accountDescription;
		this.actionAbout = actionAbout;
		this.actionEvents = actionEvents;
		this.actionGpsTrackerSettings = actionGpsTrackerSettings;
		this.actionHelp = actionHelp;
		this.actionInviteNewUser = actionInviteNewUser;
		this.actionLogout = actionLogout;
		this.actionNotifications = actionNotifications;
		this.actionOutHome = actionOutHome;
		this.actionResidents = actionResidents;
		this.actionSensors = actionSensors;
		this.gpsDivider = gpsDivider;
		this.region = region;
		this.title = title;
	}
}
