/*
 * Serves as the installation settings hub. Four rows open the system validation, sensor test,
 * sensor edit and enabled-events screens, and two switches hold the combined bedroom and combined
 * bathroom settings. onCreate starts three ConfigAPI reads whose results arrive on the main thread
 * to set the switches and the enabled-events summary. Each switch is made visible only once its
 * value arrives. onPause writes both switch states back through ConfigAPI and only logs the
 * outcome.
 */
package syvitro.silverlife.activity.sensors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.EnabledEventsActivity;
import syvitro.silverlife.activity.TestSensorsSystemActivity;
import syvitro.silverlife.activity.onboarding.OnBoardingValidateSystemActivity;
import syvitro.silverlife.activity.sensoredit.SensorsEditActivity;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.pojo.config.AvailableEvents;
import syvitro.silverlife.data.pojo.config.CombinedBathroom;
import syvitro.silverlife.data.pojo.config.CombinedBedroom;
import syvitro.silverlife.domain.TrendType;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;

import app.databinding.ActivitySensorsBinding;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

public class SensorsActivity extends BaseActivity {

    private ActivitySensorsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sensors);

        ActionBar actionBar = setupActionBar(
                getString(R.string.SETTINGS_INSTALLATION)
        );
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Clicks on each row open the matching screen through its method reference.
        binding.validateSystemItem.setOnClickListener(this::openValidateSystem);
        binding.testSensorsItem.setOnClickListener(this::openTestSensors);
        binding.sensorsEditItem.setOnClickListener(this::openEditSensors);
        binding.activeDailyEventsLayout.setOnClickListener(this::openEnabledEvents);

        // No subscribeOn is applied, so the reads run wherever ConfigAPI schedules them; observeOn
        // only moves delivery to the main thread for the view updates.
        ConfigAPI
                .getCombinedBedroom()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCombinedBedroom, SensorsActivity::logBedroomError);

        ConfigAPI
                .getCombinedBathroom()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCombinedBathroom, SensorsActivity::logBathroomError);

        ConfigAPI
                .getAvailableEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAvailableEvents, SensorsActivity::logAvailableEventsError);
    }

    private void openValidateSystem(View v) {
        Intent intent = new Intent(this, OnBoardingValidateSystemActivity.class);
        // Unlike the other rows, which go through openActivity, this one builds its own Intent so
        // it can add the IS_LOGGED_IN flag set to true.
        intent.putExtra("IS_LOGGED_IN", true);
        startActivity(intent);
    }

    private void openTestSensors(View v) {
        openActivity(TestSensorsSystemActivity.class);
    }

    private void openEditSensors(View v) {
        openActivity(SensorsEditActivity.class);
    }

    private void openEnabledEvents(View v) {
        openActivity(EnabledEventsActivity.class);
    }

    private void showCombinedBedroom(CombinedBedroom combinedBedroom) {
        // The value is set before the switch becomes visible, so the switch first appears already
        // showing the stored state.
        binding.bedRoomSwitch.setChecked(combinedBedroom.combinedBedroom);
        binding.bedRoomSwitch.setVisibility(View.VISIBLE);
    }

    private static void logBedroomError(Throwable error) {
        Logger.error(error, "Failed to fetch combined bedroom");
    }

    private void showCombinedBathroom(CombinedBathroom combinedBathroom) {
        binding.bathRoomSwitch.setChecked(combinedBathroom.combinedBathroom);
        binding.bathRoomSwitch.setVisibility(View.VISIBLE);
    }

    private static void logBathroomError(Throwable error) {
        Logger.error(error, "Failed to fetch combined bathroom");
    }

    private void showAvailableEvents(AvailableEvents availableEvents) {
        StringBuilder stringBuilder = new StringBuilder();
        // Appends each trend description followed by a separator. For example, two trends A and B
        // give "A, B, ", and the trailing separator is cut below to leave "A, B".
        for (TrendType trendType : availableEvents.availableTrends) {
            stringBuilder.append(getResources().getString(trendType.getDescription()));
            stringBuilder.append(", ");
        }
        // The test holds only when the text ends with ", ". With no trends the builder is empty,
        // lastIndexOf returns -1 and length - 2 is -2, so nothing is deleted and the view shows an
        // empty string.
        if (stringBuilder.lastIndexOf(", ") == stringBuilder.length() - 2) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }

        binding.enabledEventsView.setText(stringBuilder.toString());
    }

    private static void logAvailableEventsError(Throwable error) {
        Logger.error(error, "Failed to fetch available event");
    }

    @Override
    protected void onPause() {
        // Runs on every pause, whether or not a switch was touched, sending each switch's current
        // checked state. The outcome is only logged.
        ConfigAPI.putCombinedBedroom(
                binding.bedRoomSwitch.isChecked()
        ).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                SensorsActivity::logBedroomStored, SensorsActivity::logStoreBedroomError
        );

        ConfigAPI.putCombinedBathroom(
                binding.bathRoomSwitch.isChecked()
        ).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                SensorsActivity::logBathroomStored, SensorsActivity::logStoreBathroomError
        );

        super.onPause();
    }

    /**
     * The put calls emit Void, so the value is ignored and only the success is logged.
     */
    private static void logBedroomStored(Void aVoid) {
        Logger.debug("Combined bedroom stored");
    }

    private static void logStoreBedroomError(Throwable error) {
        Logger.error(error, "Failed to store combined bedroom");
    }

    private static void logBathroomStored(Void aVoid) {
        Logger.debug("Combined bathroom stored");
    }

    private static void logStoreBathroomError(Throwable error) {
        Logger.error(error, "Failed to store combined bathroom");
    }
}
