/*
 * Lets the user create or edit one wandering detection period, made of a start time, an end time
 * and a notification delay, and hands it back to the caller as a Settings.DetectionPeriod in the
 * result intent. onCreate builds the delay label tables and finds the two time-picker fragments.
 * When an "_id" extra is present, it fetches the push settings and fills the screen from the
 * period with that id. The delay is chosen in a radio-button dialog whose buttons follow the order
 * of delayLabels, and finish packs the picked times and delay into the result.
 */
package syvitro.silverlife.activity.notifications;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.helpers.DateFormatter;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.settings.TimePickerFragment;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.pojo.Settings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import logging.Logger;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;

public class WanderingPeriodsDetailActivity extends BaseActivity {

    /**
     * Null means a new period, which decides the title and how finish fills id and active.
     */
    private String periodIdExtra = null;
    private TimePickerFragment startPicker = null;
    private TimePickerFragment endPicker = null;
    private TextView delayText;
    /**
     * Maps seconds to label, while delaySecondsByLabel is its inverse. Both must hold the same
     * seven pairs, or a lookup in one direction returns null.
     */
    private HashMap<Integer, String> delayLabelMap;
    private HashMap<String, Integer> delaySecondsByLabel;
    /**
     * Index i here is also the position of the i-th radio button in the delay dialog.
     */
    String[] delayLabels;

    private String periodId;
    private String startTime;
    private String endTime;
    private boolean active;
    private int delaySeconds;

    /**
     * Only the first period whose id equals periodIdExtra is used. If none matches, the screen is
     * left unchanged.
     */
    private void loadPeriod(Settings pushSettings) {
        for(Settings.DetectionPeriod period : pushSettings.wanderingPeriods) {
            if(!period.id.equals(periodIdExtra))continue;
            periodId = period.id;
            startTime = DateFormatter.formatTime(period.start);
            endTime = DateFormatter.formatTime(period.end);
            active = period.active;
            delaySeconds = period.delaySeconds;
            try {
                // Splits the formatted time at its first colon, so "08:30" gives hour 8 and minute
                // 30. Text with no colon makes substring throw, which lands in the catch.
                endPicker.setTime(Integer.parseInt(endTime.substring(0,endTime.indexOf(":"))), Integer.parseInt(endTime.substring(endTime.indexOf(":")+1, endTime.length())));
                startPicker.setTime(Integer.parseInt(startTime.substring(0, startTime.indexOf(":"))), Integer.parseInt(startTime.substring(startTime.indexOf(":")+1, startTime.length())));
                delayText.setText(delayLabelMap.get(delaySeconds));
            } catch (Exception ignored) {
                // On any failure the screen falls back to 00:00 through 01:00 with an empty delay
                // label, while the fields above keep their loaded values.
                endPicker.setTime(1,0);
                startPicker.setTime(0,0);
                delayText.setText("");
            }
            break;
        }
    }

    private static void logLoadError(Throwable err) {
        Logger.error(err, "Failed to fetch detailed wanderingPeriods settings");
    }

    @Override
    public void finish() {
        // A result is set only when both pickers hold a time. A -1 hour or minute means unset, and
        // the activity then closes with no result.
        if(startPicker.getHour() > -1 && startPicker.getMinute() > -1 &&
                endPicker.getHour() > -1 && endPicker.getMinute() > -1){
            Settings.DetectionPeriod period = new Settings.DetectionPeriod();
            // Each time is stored as hour, minute and two zeros, so 22:15 becomes [22, 15, 0, 0].
            period.start = Arrays.asList(startPicker.getHour(), startPicker.getMinute(), 0, 0);
            period.end = Arrays.asList(endPicker.getHour(), endPicker.getMinute(), 0, 0);
            if(periodIdExtra == null){
                period.id = UUID.randomUUID().toString();
                // A new period gets a random UUID and starts inactive. An edited one keeps its
                // loaded id and active flag.
                period.active = false;
                period.delaySeconds = delaySeconds;

            } else {
                period.id = periodId;
                period.active = active;
                period.delaySeconds = delaySeconds;
            }
            Intent i = new Intent();
            i.putExtra("RESULT", period);
            setResult(RESULT_OK, i);
        }

        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wandering_periods_detail);
        // The labels must be loaded first, because both maps index into delayLabels.
        loadDelayLabels();
        buildDelaySecondsMap();
        buildLabelMap();
        startPicker = (TimePickerFragment) getSupportFragmentManager().findFragmentById(R.id.startDate);
        endPicker = (TimePickerFragment) getSupportFragmentManager().findFragmentById(R.id.endDate);
        delayText = findViewById(R.id.delayAmount);

        endPicker.setSummary(getResources().getString(R.string.SETTINGS_OUTOFHOME_END));
        startPicker.setSummary(getResources().getString(R.string.SETTINGS_OUTOFHOME_START));

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            periodIdExtra = (String) bundle.get("_id");
        }

        String title;

        // The edit data loads asynchronously and is delivered on the main thread because
        // loadPeriod touches views. Until it arrives, the pickers show their defaults.
        if(periodIdExtra != null) {
            title = getResources().getString(R.string.settings_edit_period);
            SettingsAPI.getPushSettings()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::loadPeriod,
                            WanderingPeriodsDetailActivity::logLoadError);
        } else {
            title = getResources().getString(R.string.SETTINGS_PERIODS_ADD);
            delayText.setText(delayLabelMap.get(0));
            delaySeconds = 0;
        }

        ActionBar actionBar = setupActionBar(title);
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Matches the checked button to its position and reads the label at the same index. For
     * example, the third button gives delayLabels[2], which is 300 seconds, and the dialog then
     * closes.
     */
    private void onDelaySelected(Dialog d, RadioGroup radioGroup, int checkedId) {
        for(int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton)radioGroup.getChildAt(i);
            if(b.getId() == checkedId) {
                delaySeconds = delaySecondsByLabel.get(this.delayLabels[i]);
                delayText.setText(this.delayLabels[i]);
                d.dismiss();
            }
        }
    }

    /**
     * The seven labels map in order to 0, 120, 300, 600, 1800, 3600 and 14400 seconds. Two equal
     * label strings would collapse into one key.
     */
    private void buildDelaySecondsMap() {
        delaySecondsByLabel = new HashMap<>();
        delaySecondsByLabel.put(delayLabels[0], 0);
        delaySecondsByLabel.put(delayLabels[1], 120);
        delaySecondsByLabel.put(delayLabels[2], 300);
        delaySecondsByLabel.put(delayLabels[3], 600);
        delaySecondsByLabel.put(delayLabels[4], 1800);
        delaySecondsByLabel.put(delayLabels[5], 3600);
        delaySecondsByLabel.put(delayLabels[6], 14400);
    }

    private void loadDelayLabels() {
        delayLabels = new String[]{
                getResources().getString(R.string.WANDERING_NOTIFICATION_NO_DELAY),
                getResources().getString(R.string.WANDERING_NOTIFICATION_2MIN_DELAY),
                getResources().getString(R.string.WANDERING_NOTIFICATION_5MIN_DELAY),
                getResources().getString(R.string.WANDERING_NOTIFICATION_10MIN_DELAY),
                getResources().getString(R.string.WANDERING_NOTIFICATION_30MIN_DELAY),
                getResources().getString(R.string.WANDERING_NOTIFICATION_1HOUR_DELAY),
                getResources().getString(R.string.WANDERING_NOTIFICATION_4HOUR_DELAY)
        };
    }

    private void buildLabelMap() {
        delayLabelMap = new HashMap<>();
        delayLabelMap.put(0, delayLabels[0]);
        delayLabelMap.put(120, delayLabels[1]);
        delayLabelMap.put(300, delayLabels[2]);
        delayLabelMap.put(600, delayLabels[3]);
        delayLabelMap.put(1800, delayLabels[4]);
        delayLabelMap.put(3600, delayLabels[5]);
        delayLabelMap.put(14400, delayLabels[6]);
    }

    private void showDelayDialog() {
        Dialog d = new Dialog(this);
        d.setTitle(getResources().getString(R.string.settings_urgent_delay_notifications));
        d.setContentView(R.layout.fragment_delay_radiobutton);
        RadioGroup radioGroup = d.findViewById(R.id.radio_group);

        // The button whose seconds equal the current delay starts checked, so reopening the dialog
        // shows the present choice.
        for (int i = 0; i < delayLabels.length; i++) {
            RadioButton b = new RadioButton(this);
            b.setText(delayLabels[i]);
            if(delaySecondsByLabel.get(delayLabels[i]) == delaySeconds) {
                b.setChecked(true);
            }
            radioGroup.addView(b);
        }

        // The listener is attached only after the buttons are added and pre-checked, so that
        // initial check does not count as a selection that would close the dialog.
        radioGroup.setOnCheckedChangeListener(
                (changedGroup, checkedId) -> onDelaySelected(d, changedGroup, checkedId)
        );

        d.show();
    }

    /**
     * Has the View-parameter signature of a click handler, and only opens the delay dialog.
     */
    public void onSelectDelay(View view) {
            showDelayDialog();
    }
}
