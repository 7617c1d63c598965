/*
 * Shows the urgent notification settings: five switches plus summaries of the wandering and
 * not-returned-to-bed periods. onCreate only finds views and fetches the config, which decides
 * whether the not-returned-to-bed row appears. The settings are loaded on every onResume and
 * cancelled in onPause. applySettings fills the switches and summaries, then attaches one save
 * method to each switch. Each save method updates the loaded copy and sends a settings object that
 * carries only its own flag and the urgent marker; the reply is only logged.
 */
package syvitro.silverlife.activity.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import app.helpers.DateFormatter;

import syvitro.silverlife.R;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.pojo.Settings;
import syvitro.silverlife.data.pojo.config.Config;

import logging.Logger;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UrgentNotificationsActivity extends BaseActivity {

    private Switch activitySwitch;
    private Switch insideOutSwitch;
    private Switch sleepSwitch;
    private Switch wanderingSwitch;
    private Switch notReturnedToBedSwitch;
    private TextView activePeriodTitle;
    private TextView activePeriodBody;
    private TextView notReturnedToBedBody;
    private ImageView addPeriodButton;
    /**
     * Settings from the latest load. The save methods write into it, and they can only run once
     * applySettings has set it, because switches get their listeners there.
     */
    private Settings pushSettings;
    /**
     * Kept so onPause can cancel the load that onResume started.
     */
    private Subscription settingsSubscription;

    private static void onSettingsLoadError(Throwable e) {
        Logger.error(e,"Failed to get settings");
    }

    private static void onActivitySaved(ResponseBody ignored) {
        Logger.debug("Saved urgent setting");
    }

    private static void onActivitySaveError(Throwable e) {
        Logger.error(e,"Failed to save urgent settings");
    }
    /**
     * Runs from the switch's listener on each user toggle; the other four save methods follow the
     * same steps for their own flag.
     */
    private void saveUrgentActivity(CompoundButton v, boolean isChecked) {
        this.pushSettings.notifications.urgentActivity = isChecked;
        Settings.PushNotificationSettings pushSettings = new Settings.PushNotificationSettings();
        pushSettings.urgentActivity = isChecked;
        Settings newSettings = new Settings();
        // urgent is true when switching on and null when switching off. For example, turning
        // activity off sends urgentActivity false with urgent null, so no request ever carries
        // urgent false.
        pushSettings.urgent = isChecked ? true : null;
        newSettings.notifications = pushSettings;

        // Both callbacks only log. After a failed save, the switch and pushSettings still show the
        // new state.
        SettingsAPI.putPushSettings(newSettings).subscribe(
                UrgentNotificationsActivity::onActivitySaved,
                UrgentNotificationsActivity::onActivitySaveError
        );
    }
    private static void onInoutSaved(ResponseBody ignored) {
        Logger.debug("Saved urgent setting");
    }

    private static void onInoutSaveError(Throwable e) {
        Logger.error(e,"Failed to save urgent settings");
    }

    private void saveUrgentInout(CompoundButton v, boolean isChecked) {
        this.pushSettings.notifications.urgentInout = isChecked;
        Settings.PushNotificationSettings pushSettings = new Settings.PushNotificationSettings();
        pushSettings.urgentInout = isChecked;
        Settings newSettings = new Settings();
        pushSettings.urgent = isChecked ? true : null;
        newSettings.notifications = pushSettings;

        SettingsAPI.putPushSettings(newSettings).subscribe(
                UrgentNotificationsActivity::onInoutSaved,
                UrgentNotificationsActivity::onInoutSaveError
        );
    }
    private static void onSleepSaved(ResponseBody ignored) {
        Logger.debug("Saved urgent setting");
    }

    private static void onSleepSaveError(Throwable e) {
        Logger.error(e,"Failed to save urgent settings");
    }
    private void saveUrgentSleep(CompoundButton v, boolean isChecked) {
        this.pushSettings.notifications.urgentSleep = isChecked;
        Settings.PushNotificationSettings pushSettings = new Settings.PushNotificationSettings();
        pushSettings.urgentSleep = isChecked;
        Settings newSettings = new Settings();
        pushSettings.urgent  = isChecked ? true : null;
        newSettings.notifications = pushSettings;
        SettingsAPI.putPushSettings(newSettings).subscribe(
                UrgentNotificationsActivity::onSleepSaved,
                UrgentNotificationsActivity::onSleepSaveError
        );
    }
    private static void onWanderingSaved(ResponseBody ignored) {
        Logger.debug("Saved urgent setting");
    }

    private static void onWanderingSaveError(Throwable e) {
        Logger.error(e,"Failed to save urgent settings");
    }
    private void saveUrgentWandering(CompoundButton v, boolean isChecked) {
        this.pushSettings.notifications.urgentWandering = isChecked;
        // Wandering also greys or restores the active-period section right away, before the save
        // reaches the server.
        updateActivePeriodVisibility(isChecked);
        Settings.PushNotificationSettings pushSettings = new Settings.PushNotificationSettings();
        pushSettings.urgentWandering = isChecked;
        Settings newSettings = new Settings();
        pushSettings.urgent = isChecked ? true : null;
        newSettings.notifications = pushSettings;

        SettingsAPI.putPushSettings(newSettings).subscribe(
                UrgentNotificationsActivity::onWanderingSaved,
                UrgentNotificationsActivity::onWanderingSaveError
        );
    }

    private static void onNotReturnedSaved(ResponseBody ignored) {
        Logger.debug("Saved urgent setting");
    }

    private static void onNotReturnedSaveError(Throwable e) {
        Logger.error(e,"Failed to save urgent settings");
    }
    private void saveUrgentNotReturnedToBed(CompoundButton v, boolean isChecked) {
        this.pushSettings.notifications.urgentNotReturnedToBed = isChecked;
        Settings.PushNotificationSettings pushSettings = new Settings.PushNotificationSettings();
        pushSettings.urgentNotReturnedToBed = isChecked;
        Settings newSettings = new Settings();
        pushSettings.urgent = isChecked ? true : null;
        newSettings.notifications = pushSettings;

        SettingsAPI.putPushSettings(newSettings).subscribe(
                UrgentNotificationsActivity::onNotReturnedSaved,
                UrgentNotificationsActivity::onNotReturnedSaveError
        );
    }

    /**
     * Each switch is set with no listener attached, also on a later resume, so loading a value
     * never sends it back as a save.
     */
    private void applySettings(Settings settings) {
        this.pushSettings = settings;
        activitySwitch.setOnCheckedChangeListener(null);
        activitySwitch.setChecked(settings.notifications.urgentActivity);
        activitySwitch.setOnCheckedChangeListener(this::saveUrgentActivity);
        insideOutSwitch.setOnCheckedChangeListener(null);
        insideOutSwitch.setChecked(settings.notifications.urgentInout);
        insideOutSwitch.setOnCheckedChangeListener(this::saveUrgentInout);
        sleepSwitch.setOnCheckedChangeListener(null);
        sleepSwitch.setChecked(settings.notifications.urgentSleep);
        sleepSwitch.setOnCheckedChangeListener(this::saveUrgentSleep);
        wanderingSwitch.setOnCheckedChangeListener(null);
        wanderingSwitch.setChecked(settings.notifications.urgentWandering);
        wanderingSwitch.setOnCheckedChangeListener(this::saveUrgentWandering);
        notReturnedToBedSwitch.setOnCheckedChangeListener(null);
        notReturnedToBedSwitch.setChecked(settings.notifications.urgentNotReturnedToBed);
        notReturnedToBedSwitch.setOnCheckedChangeListener(this::saveUrgentNotReturnedToBed);
        // Greying reflects the wandering state as loaded.
        updateActivePeriodVisibility(wanderingSwitch.isChecked());
        // formatPeriods iterates each list directly, so the loaded settings must carry both lists.
        activePeriodBody.setText(formatPeriods(settings.wanderingPeriods));
        notReturnedToBedBody.setText(formatPeriods(settings.outOfBedPeriods));
    }

    /**
     * When enabled: black title, darker body text and a visible add button. When disabled: both
     * texts take the disabled colour and the add button is removed from the layout with GONE.
     */
    private void updateActivePeriodVisibility(boolean isChecked) {
        if (isChecked) {
            activePeriodTitle.setTextColor(getResources().getColor(android.R.color.black));
            activePeriodBody.setTextColor(getResources().getColor(R.color.text_darker));
            addPeriodButton.setVisibility(View.VISIBLE);
        } else {
            activePeriodTitle.setTextColor(getResources().getColor(R.color.trend_disabled));
            activePeriodBody.setTextColor(getResources().getColor(R.color.trend_disabled));
            addPeriodButton.setVisibility(View.GONE);
        }
    }

    /**
     * Joins each period as "start - end" with ", " between them, so periods formatted as 22:00 to
     * 06:00 and 23:00 to 07:00 give "22:00 - 06:00, 23:00 - 07:00".
     */
    private StringBuilder formatPeriods(List<Settings.DetectionPeriod> periods) {
        StringBuilder builder = new StringBuilder();
        for (Settings.DetectionPeriod period : periods) {
            builder.append(DateFormatter.formatTime(period.start))
                .append(" - ")
                .append(DateFormatter.formatTime(period.end))
                .append(", ");
        }
        // Cuts the separator after the last period. For an empty list, lastIndexOf gives -1 while
        // length minus 2 is -2, so nothing is deleted and the text is empty.
        if ( builder.lastIndexOf(", ") == (builder.length() - 2) ) {
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder;
    }

    /**
     * This only makes the views visible, and only for the SAFE service type; for any other type
     * they keep their layout visibility.
     */
    private static void showSafeServiceViews(View container, View body, Config config) {
        if (config.serviceType == Config.ServiceType.SAFE) {
            container.setVisibility(View.VISIBLE);
            body.setVisibility(View.VISIBLE);
        }
    }

    private static void onConfigError(Throwable e) {
        Logger.error(e, "Failed to fetch config");
    }

    private void openNotReturnedToBedPeriods(View v) {
        openActivity(NotReturnedToBedPeriodActivity.class);
    }

    /**
     * The add button is shown only while the wandering switch is on, as set by
     * updateActivePeriodVisibility.
     */
    public void onAddPeriodButtonClicked(View v) {
        openActivity(WanderingPeriodsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urgent_notifications);
        ActionBar toolbar = setupActionBar( getResources().getString(R.string.SETTINGS_URGENT_NOTIFICATIONS) );

        if (null != toolbar) {
            toolbar.setDisplayHomeAsUpEnabled(true);
        }
        // The switches get no listener until settings arrive in onResume, so toggling one earlier
        // saves nothing.
        activitySwitch = findViewById(R.id.activitySwitch);
        insideOutSwitch = findViewById(R.id.insideOutsideSwitch);
        sleepSwitch = findViewById(R.id.sleepSwitch);
        wanderingSwitch = findViewById(R.id.wanderingSwitch);
        View notReturnedToBedRow;
        View notReturnedToBedSwitchBody;
        notReturnedToBedRow = findViewById(R.id.notReturnedToBedPeriod);
        notReturnedToBedSwitchBody = findViewById(R.id.notReturnedToBedSwitchBody);
        // Only observeOn is set here. notReturnedToBedRow and notReturnedToBedSwitchBody are
        // captured by the lambda, so they must stay effectively final.
        ConfigAPI.getConfig().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                (Config c) -> showSafeServiceViews(notReturnedToBedRow, notReturnedToBedSwitchBody, c),
                UrgentNotificationsActivity::onConfigError
        );
        notReturnedToBedSwitch = findViewById(R.id.notReturnedToBedSwitch);
        notReturnedToBedBody = findViewById(R.id.notReturnedToBedBody);
        // A click on the row opens the period list screen; whether the row is visible at all
        // depends on the config request above.
        notReturnedToBedRow.setOnClickListener(v -> this.openNotReturnedToBedPeriods(v));
        activePeriodTitle = findViewById(R.id.urgentActivePeriodTitle);
        activePeriodBody = findViewById(R.id.urgentActivePeriodBody);
        addPeriodButton = findViewById(R.id.addActivePeriodButton);

    }

    /**
     * Reloading on each resume shows period changes made in the screens opened from here. A load
     * still running at pause is dropped; the next resume loads again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settingsSubscription = SettingsAPI.getPushSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applySettings, UrgentNotificationsActivity::onSettingsLoadError);
    }

    @Override
    protected void onPause() {
        // onResume always runs before onPause, so the subscription is set here. Cancelling it
        // keeps a late result from writing into the switches of a paused screen.
        settingsSubscription.unsubscribe();
        super.onPause();
    }
}
