/*
 * Shows the three push-notification switches (long-term, urgent and technical) and keeps them in
 * step with settings fetched through SettingsAPI. Each onResume fetches the settings in the
 * background, and applySettings handles the result on the main thread. It stores the settings,
 * sets the switches, greys out or restores the long-term and urgent sections, and writes a
 * one-line summary of the enabled sub-flags of each section. Flipping a switch changes the stored
 * settings object in place and puts the whole object back to the server. When that succeeds, the
 * settings are fetched again, so the screen shows what was saved. The label map must exist before
 * any summary is written, so onCreate builds it first.
 */
package syvitro.silverlife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.notifications.LongTermNotificationsActivity;
import syvitro.silverlife.activity.notifications.UrgentNotificationsActivity;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.pojo.Settings;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import base.BaseActivity;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationsActivity extends BaseActivity {

    /**
     * The switch and section views are looked up in onCreate and are null until then;
     * applySettings and both click handlers use them.
     */
    private Switch urgentSwitch = null;
    private Switch longTermSwitch = null;
    private Switch technicalSwitch = null;
    private TextView longTermTitle = null;
    private TextView longTermBody = null;
    private ImageView longTermButton = null;
    private TextView urgentTitle = null;
    private TextView urgentBody = null;
    private ImageView urgentButton = null;
    /**
     * Last settings received from the server, null until the first load completes. The switch
     * listeners and the restore action change this same object and send it back.
     */
    private Settings settings;
    /**
     * Maps each push-notification key to its display text. Two keys can share a text: the
     * long-term and real-time activity keys both map to the activity description.
     */
    private HashMap<String, String> notificationLabels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onResume can start a load, so the summary methods find their labels when
        // the first result arrives.
        buildLabelMap();
        setContentView(R.layout.activity_notifications);
        ActionBar actionBar = setupActionBar(getResources().getString(R.string.SETTINGS_NOTIFICATIONS));
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        urgentSwitch = findViewById(R.id.urgentNotification);
        longTermSwitch = findViewById(R.id.longTermNotifications);
        technicalSwitch = findViewById(R.id.technicalNotifications);
        longTermTitle = findViewById(R.id.longTermActivitiesTitle);
        longTermBody = findViewById(R.id.longTermActivitiesBody);
        longTermButton = findViewById(R.id.longTermActivitiesButton);
        urgentTitle = findViewById(R.id.urgentActivitiesTitle);
        urgentBody = findViewById(R.id.urgentActivitiesBody);
        urgentButton = findViewById(R.id.urgentActivitiesButton);
    }

    /**
     * An active section has a black title, a darker body and a visible button. An inactive section
     * shows both texts in the disabled colour and hides the button with GONE, so the button takes
     * no space.
     */
    private void setSectionEnabled(boolean state, TextView title, TextView body, ImageView button) {
        if (state) {
            title.setTextColor(getResources().getColor(android.R.color.black));
            body.setTextColor(getResources().getColor(R.color.text_darker));
            button.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(getResources().getColor(R.color.trend_disabled));
            body.setTextColor(getResources().getColor(R.color.trend_disabled));
            button.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the long-term or urgent detail screens shows
        // freshly fetched settings.
        loadSettings();
    }

    private void loadSettings() {
        // The request runs on the IO scheduler and its result arrives on the main thread, which
        // applySettings needs because it changes views.
        SettingsAPI.getPushSettings().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applySettings, NotificationsActivity::logLoadError);
    }

    private void applySettings(Settings settings) {
        this.settings = settings;
        showLongTermSummary(settings);
        // The section state is read back from the switch after it is set, so the greyed look
        // always matches the switch.
        longTermSwitch.setChecked(settings.notifications.longTerm);
        setSectionEnabled(longTermSwitch.isChecked(), longTermTitle, longTermBody, longTermButton);
        // Each listener writes into the settings object passed in here and then saves the whole
        // object. A successful save loads again, which calls this method once more and attaches
        // new listeners.
        longTermSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.notifications.longTerm = isChecked;
            setSectionEnabled(isChecked, longTermTitle, longTermBody, longTermButton);
            saveSettings();
        });
        urgentSwitch.setChecked(settings.notifications.urgent);
        setSectionEnabled(urgentSwitch.isChecked(), urgentTitle, urgentBody, urgentButton);
        urgentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.notifications.urgent = isChecked;
            setSectionEnabled(isChecked, urgentTitle, urgentBody, urgentButton);
            saveSettings();
        });
        // The technical switch has no section to grey out, so its listener only updates the flag
        // and saves.
        technicalSwitch.setChecked(settings.notifications.technical);
        technicalSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.notifications.technical = isChecked;
            saveSettings();
        });
        // Receives only the nested notification settings, while the long-term summary takes the
        // whole Settings object.
        showUrgentSummary(settings.notifications);
    }

    private static void logLoadError(Throwable throwable) {
        Logger.error(throwable, "Failed to post");
    }

    /**
     * Changes the last loaded settings in place; until a load has completed it does nothing.
     * Every flag is set to true except urgentWandering, which is set to false.
     * urgentNotReturnedToBed is left as it was.
     */
    public void onRestoreDefaultsClick(View v) {
        // Copies the field to a local so the null check and every change below act on one object.
        Settings settings = this.settings;
        if (settings == null) return;
        settings.notifications.longTerm = true;
        settings.notifications.longTermActivity = true;
        settings.notifications.longTermInout = true;
        settings.notifications.longtermMeals = true;
        settings.notifications.longTermSleep = true;
        settings.notifications.longTermToilet = true;
        settings.notifications.longTermWalkingspeed = true;
        settings.notifications.longTermSocial = true;
        settings.notifications.urgent = true;
        settings.notifications.urgentActivity = true;
        settings.notifications.urgentInout = true;
        settings.notifications.urgentSleep = true;
        settings.notifications.urgentWandering = false;
        settings.notifications.technical = true;
        // Unlike loadSettings, this subscription names no schedulers, so the request and its
        // callbacks run on whatever thread putPushSettings uses.
        SettingsAPI.putPushSettings(settings).subscribe(this::onDefaultsRestored, NotificationsActivity::logRestoreError);
    }

    /**
     * A successful put is followed by a fresh load, so the switches and summaries show the
     * defaults as stored.
     */
    private void onDefaultsRestored(ResponseBody body) {
        loadSettings();
    }

    private static void logRestoreError(Throwable throwable) {
        Logger.error(throwable, "Failed to restore defaults");
    }

    private void saveSettings() {
        // Sends the whole current settings object, not just the flag that changed; on success,
        // onSettingsSaved reloads.
        SettingsAPI.putPushSettings(settings).subscribe(this::onSettingsSaved, NotificationsActivity::logSaveError);
    }

    private void onSettingsSaved(ResponseBody body) {
        loadSettings();
    }

    private static void logSaveError(Throwable throwable) {
        Logger.error(throwable, "Failed to save settings");
    }

    /**
     * Opens the long-term detail screen only while the long-term switch is on. With the switch off
     * the click does nothing, which matches the hidden button.
     */
    public void onLongTermActivitiesClick(View v) {
        if (longTermSwitch.isChecked()) {
            openActivity(LongTermNotificationsActivity.class);
        }
    }

    /**
     * Opens the urgent detail screen only while the urgent switch is on.
     */
    public void onUrgentActivitiesClick(View v) {
        if (urgentSwitch.isChecked()) {
            openActivity(UrgentNotificationsActivity.class);
        }
    }

    /**
     * The long-term keys and the real-time keys stay separate even where they map to the same
     * description string.
     */
    private void buildLabelMap(){
        notificationLabels = new HashMap<>();

        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_ACTIVITY_ENABLED", getString(R.string.NOTIFICATION_ACTIVITY_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_INOUT_ENABLED", getString(R.string.NOTIFICATION_INOUT_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_MEALS_ENABLED", getString(R.string.NOTIFICATION_KITCHEN_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_SLEEP_ENABLED", getString(R.string.NOTIFICATION_SLEEP_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_TOILET_ENABLED", getString(R.string.NOTIFICATION_TOILET_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_WALKINGSPEED_ENABLED", getString(R.string.NOTIFICATION_WALKINGSPEED_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_LONGTERM_SOCIAL_ENABLED", getString(R.string.SETTINGS_SOCIAL_ISOLATION));
        notificationLabels.put("PUSHNOTIFICATION_REALTIME_ACTIVITY_ENABLED", getString(R.string.NOTIFICATION_ACTIVITY_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_REALTIME_INOUT_ENABLED", getString(R.string.NOTIFICATION_INOUT_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_REALTIME_SLEEP_ENABLED", getString(R.string.NOTIFICATION_SLEEP_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_REALTIME_WANDERING_ENABLED", getString(R.string.NOTIFICATION_WANDERING_DESCRIPTION));
        notificationLabels.put("PUSHNOTIFICATION_REALTIME_NOT_RETURNED_TO_BED_ENABLED", getString(R.string.NOTIFICATION_NOT_RETURNED_TO_BED_DESCRIPTION));
    }

    /**
     * Collects the labels of the enabled long-term sub-flags in a fixed order and shows them,
     * comma-separated, in the long-term body. For example, with only sleep and toilet on, the body
     * reads the sleep description, a comma and space, then the toilet description. With none on,
     * the body becomes empty.
     */
    private void showLongTermSummary(Settings settings) {
        StringBuilder notificationSummary = new StringBuilder();
        List<String> enabledNotifications = new ArrayList<>();

        if (settings.notifications.longTermActivity){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_ACTIVITY_ENABLED"));
        }
        if (settings.notifications.longTermInout){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_INOUT_ENABLED"));
        }
        if (settings.notifications.longtermMeals){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_MEALS_ENABLED"));
        }
        if (settings.notifications.longTermSleep){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_SLEEP_ENABLED"));
        }
        if (settings.notifications.longTermToilet){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_TOILET_ENABLED"));
        }
        if (settings.notifications.longTermWalkingspeed){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_WALKINGSPEED_ENABLED"));
        }
        if (settings.notifications.longTermSocial){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_LONGTERM_SOCIAL_ENABLED"));
        }
        // Every label gets a comma and space after it, so the last two characters must be cut off
        // afterwards.
        for (int i = 0; i < enabledNotifications.size(); i++){
            notificationSummary.append(enabledNotifications.get(i)).append(", ");
        }
        // Drop the trailing separator
        if (notificationSummary.toString().contains(",")){
            // Removes exactly the final comma and space: a 20-character builder keeps its first 18
            // characters.
            notificationSummary.delete(notificationSummary.length()-2, notificationSummary.length());
        }
        longTermBody.setText(notificationSummary.toString());
    }

    /**
     * Builds the urgent summary the same way from the five urgent sub-flags, in the order checked
     * below, and writes it into the urgent body.
     */
    private void showUrgentSummary(Settings.PushNotificationSettings settings){
        StringBuilder notificationSummary = new StringBuilder();
        List<String> enabledNotifications = new ArrayList<>();

        if (settings.urgentActivity){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_REALTIME_ACTIVITY_ENABLED"));
        }
        if (settings.urgentInout){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_REALTIME_INOUT_ENABLED"));
        }
        if (settings.urgentSleep){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_REALTIME_SLEEP_ENABLED"));
        }
        if (settings.urgentWandering){
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_REALTIME_WANDERING_ENABLED"));
        }
        if (settings.urgentNotReturnedToBed) {
            enabledNotifications.add(notificationLabels.get("PUSHNOTIFICATION_REALTIME_NOT_RETURNED_TO_BED_ENABLED"));
        }

        for (int i = 0; i < enabledNotifications.size(); i++){
            notificationSummary.append(enabledNotifications.get(i)).append(", ");
        }
        // Drop the trailing separator
        if (notificationSummary.toString().contains(",")){
            // Cuts the same two trailing characters as in the long-term summary.
            notificationSummary.delete(notificationSummary.length()-2, notificationSummary.length());
        }
        urgentBody.setText(notificationSummary.toString());
    }

}
