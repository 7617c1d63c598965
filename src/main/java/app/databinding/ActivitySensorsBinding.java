/*
 * Gives screen code typed, final access to the sensors screen's actions, room switches and events
 * section. View lookup is left to a subclass, which calls the constructor once. No data is bound
 * through this class.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import syvitro.silverlife.view.SettingsItem;

/**
 * Sensors screen views: three SettingsItem actions, two room switches, and the daily events
 * section with its title and enabled-events text.
 */
public abstract class ActivitySensorsBinding extends ViewDataBinding {

    @NonNull
    public final SettingsItem sensorsEditItem;
    @NonNull
    public final SettingsItem testSensorsItem;
    @NonNull
    public final SettingsItem validateSystemItem;
    @NonNull
    public final LinearLayout activeDailyEventsLayout;
    @NonNull
    public final TextView enabledEventsView;
    /**
     * Plain platform Switch views. This binding sets no listeners on them.
     */
    @NonNull
    public final Switch bathRoomSwitch;
    @NonNull
    public final Switch bedRoomSwitch;
    /**
     * Found through the platform text1 id rather than an app id, as the subclass's id table shows.
     */
    @NonNull
    public final TextView titleView;

    protected ActivitySensorsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SettingsItem sensorsEditItem
        , SettingsItem testSensorsItem
        , SettingsItem validateSystemItem
        , LinearLayout activeDailyEventsLayout
        , TextView enabledEventsView
        , Switch bathRoomSwitch
        , Switch bedRoomSwitch
        , TextView titleView
    ) {
        // Each argument is stored as given. Subclasses must pass a non-null view for each, since
        // the fields are marked NonNull.
        super(_bindingComponent, _root, _localFieldCount);
        this.sensorsEditItem = sensorsEditItem;
        this.testSensorsItem = testSensorsItem;
        this.validateSystemItem = validateSystemItem;
        this.activeDailyEventsLayout = activeDailyEventsLayout;
        this.enabledEventsView = enabledEventsView;
        this.bathRoomSwitch = bathRoomSwitch;
        this.bedRoomSwitch = bedRoomSwitch;
        this.titleView = titleView;
    }
}
