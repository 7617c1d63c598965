/*
 * Lets the user turn long-term notification kinds on and off, one switch per kind. onCreate finds
 * the seven switches and loads the stored push settings on an IO thread. When they arrive on the
 * main thread, applySettings sets each switch and only then attaches this activity as their
 * listener. Each later toggle goes through onCheckedChanged. It updates the loaded copy and sends
 * the server a settings object that holds just the changed flag.
 */
package syvitro.silverlife.activity.notifications;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import syvitro.silverlife.R;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.pojo.Settings;

import logging.Logger;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LongTermNotificationsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch activitySwitch;
    private Switch insideOutSwitch;
    private Switch mealsSwitch;
    private Switch sleepSwitch;
    private Switch toiletSwitch;
    private Switch walkingSpeedSwitch;
    private Switch socialSwitch;
    /**
     * Settings as loaded from the server, kept in step with each toggle. It is null until the load
     * finishes, and no switch has a listener before then, so onCheckedChanged never sees it null.
     */
    private Settings pushSettings;

    private static void onPostSuccess(ResponseBody ignored) {
        Logger.info("ok");
    }

    private static void onPostError(Throwable e) {
        Logger.error(e,"Failed to post");
    }

    private void onSettingsLoaded(Settings settings) {
        this.pushSettings = settings;
        applySettings(this.pushSettings);
    }

    private static void onSettingsLoadError(Throwable e) {
        Logger.error(e,"Failed to post");
    }

    /**
     * Listeners are attached after the checked states are set, so filling the switches from loaded
     * data does not send those same values back as saves.
     */
    public void applySettings(Settings settings) {
        activitySwitch.setChecked(settings.notifications.longTermActivity);
        insideOutSwitch.setChecked(settings.notifications.longTermInout);
        mealsSwitch.setChecked(settings.notifications.longtermMeals);
        sleepSwitch.setChecked(settings.notifications.longTermSleep);
        toiletSwitch.setChecked(settings.notifications.longTermToilet);
        walkingSpeedSwitch.setChecked(settings.notifications.longTermWalkingspeed);
        socialSwitch.setChecked(settings.notifications.longTermSocial);
        activitySwitch.setOnCheckedChangeListener(this);
        insideOutSwitch.setOnCheckedChangeListener(this);
        mealsSwitch.setOnCheckedChangeListener(this);
        sleepSwitch.setOnCheckedChangeListener(this);
        toiletSwitch.setOnCheckedChangeListener(this);
        walkingSpeedSwitch.setOnCheckedChangeListener(this);
        socialSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A fresh object rather than the loaded one, so the request carries only the flag that
        // changed, plus longTerm when switching on.
        Settings.PushNotificationSettings pushSettings = new Settings.PushNotificationSettings();

        // Each switch id maps to its own field in both objects. An id not listed here changes
        // neither object, but a request is still sent.
        switch (compoundButton.getId()) {
            case R.id.activitySwitch:
                pushSettings.longTermActivity = isChecked;
                this.pushSettings.notifications.longTermActivity = isChecked;
                break;
            case R.id.insideOutsideSwitch:
                pushSettings.longTermInout = isChecked;
                this.pushSettings.notifications.longTermInout = isChecked;
                break;
            case R.id.kitchenActivitySwitch:
                pushSettings.longtermMeals = isChecked;
                this.pushSettings.notifications.longtermMeals = isChecked;
                break;
            case R.id.sleepSwitch:
                pushSettings.longTermSleep = isChecked;
                this.pushSettings.notifications.longTermSleep = isChecked;
                break;
            case R.id.toiletSwitch:
                pushSettings.longTermToilet = isChecked;
                this.pushSettings.notifications.longTermToilet = isChecked;
                break;
            case R.id.walkingSpeedSwitch:
                pushSettings.longTermWalkingspeed = isChecked;
                this.pushSettings.notifications.longTermWalkingspeed = isChecked;
                break;
            case R.id.socialSwitch:
                pushSettings.longTermSocial = isChecked;
                this.pushSettings.notifications.longTermSocial = isChecked;
                break;
        }

        Settings newSettings = new Settings();
        // Turning any kind on also sets longTerm to true. For example, enabling the sleep switch
        // sends longTermSleep true and longTerm true. Turning one off leaves longTerm at the new
        // object's default.
        if (isChecked) {
            pushSettings.longTerm = true;
        }
        newSettings.notifications = pushSettings;
        SettingsAPI.putPushSettings(newSettings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LongTermNotificationsActivity::onPostSuccess, LongTermNotificationsActivity::onPostError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_term_notifications);
        ActionBar toolbar = setupActionBar( getResources().getString(R.string.SETTINGS_LONGTERM_NOTIFICATIONS) );

        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true);
        }

        activitySwitch = this.findViewById(R.id.activitySwitch);
        insideOutSwitch = this.findViewById(R.id.insideOutsideSwitch);
        mealsSwitch = this.findViewById(R.id.kitchenActivitySwitch);
        sleepSwitch = this.findViewById(R.id.sleepSwitch);
        toiletSwitch = this.findViewById(R.id.toiletSwitch);
        walkingSpeedSwitch = this.findViewById(R.id.walkingSpeedSwitch);
        socialSwitch = this.findViewById(R.id.socialSwitch);

        // The switches show their layout defaults until this load delivers. On failure they stay
        // that way and get no listeners, so toggling them sends nothing.
        SettingsAPI.getPushSettings()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSettingsLoaded, LongTermNotificationsActivity::onSettingsLoadError);
    }

}
