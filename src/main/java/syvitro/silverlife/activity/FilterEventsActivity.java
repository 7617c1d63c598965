/*
 * Lets the user choose which event kinds to show. Each of five switches maps to one boolean in the
 * default SharedPreferences. All of them default to true except the door switch, which defaults to
 * false. onCreate loads the stored values into the switches before any listener is attached. After
 * that, every toggle writes its key straight away through onCheckedChanged. "Restore defaults"
 * writes the default values and reloads the switches from them.
 */
package syvitro.silverlife.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;

import syvitro.silverlife.R;

import base.BaseActivity;

public class FilterEventsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Switch insideOutsideSwitch = null;
    private Switch kitchenSwitch = null;
    private Switch sleepSwitch = null;
    private Switch toiletSwitch = null;
    private Switch doorSwitch = null;
    private SharedPreferences preferences;

    /**
     * The defaults passed to getBoolean must match those written in onRestoreDefaultsClick.
     * Otherwise a key that was never stored would show differently from a restored one.
     */
    private void restoreSwitchStates() {
        insideOutsideSwitch.setChecked(preferences.getBoolean("pref_filter_in_out", true));
        kitchenSwitch.setChecked(preferences.getBoolean("pref_filter_kitchen", true));
        sleepSwitch.setChecked(preferences.getBoolean("pref_filter_sleep", true));
        toiletSwitch.setChecked(preferences.getBoolean("pref_filter_toilet", true));
        doorSwitch.setChecked(preferences.getBoolean("pref_filter_door", false));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Chooses the key by view id; a view whose id is not listed here changes nothing.
        switch (buttonView.getId()) {
            case R.id.insideOutsideSwitch:
                // apply writes in the background, so the switch does not wait on disk.
                preferences.edit().putBoolean("pref_filter_in_out", isChecked).apply();
                break;
            case R.id.kitchenActivitySwitch:
                preferences.edit().putBoolean("pref_filter_kitchen", isChecked).apply();
                break;
            case R.id.sleepSwitch:
                preferences.edit().putBoolean("pref_filter_sleep", isChecked).apply();
                break;
            case R.id.toiletSwitch:
                preferences.edit().putBoolean("pref_filter_toilet", isChecked).apply();
                break;
            case R.id.doorOpenSwitch:
                preferences.edit().putBoolean("pref_filter_door", isChecked).apply();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_events);
        ActionBar actionBar = setupActionBar(getResources().getString(R.string.SETTINGS_EVENTS_SHOW));
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        insideOutsideSwitch = findViewById(R.id.insideOutsideSwitch);
        kitchenSwitch = findViewById(R.id.kitchenActivitySwitch);
        sleepSwitch = findViewById(R.id.sleepSwitch);
        toiletSwitch = findViewById(R.id.toiletSwitch);
        doorSwitch = findViewById(R.id.doorOpenSwitch);
        // Done before the listeners are attached, so loading the saved states does not write them
        // back.
        restoreSwitchStates();

        insideOutsideSwitch.setOnCheckedChangeListener(this);
        kitchenSwitch.setOnCheckedChangeListener(this);
        sleepSwitch.setOnCheckedChangeListener(this);
        toiletSwitch.setOnCheckedChangeListener(this);
        doorSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Each key is written with its own edit and apply. When restoreSwitchStates then flips a
     * switch, its listener fires and stores the same default again.
     */
    public void onRestoreDefaultsClick(View view) {
        preferences.edit().putBoolean("pref_filter_in_out", true).apply();
        preferences.edit().putBoolean("pref_filter_kitchen", true).apply();
        preferences.edit().putBoolean("pref_filter_sleep", true).apply();
        preferences.edit().putBoolean("pref_filter_toilet", true).apply();
        preferences.edit().putBoolean("pref_filter_door", false).apply();
        restoreSwitchStates();
    }
}
