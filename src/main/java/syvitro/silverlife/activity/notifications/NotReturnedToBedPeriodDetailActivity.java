/*
 * Edits one not-returned-to-bed detection period, or creates a new one, and hands it back to the
 * opening activity as a result. When the intent carries an "_id" extra, the stored push settings
 * are loaded, and the matching period fills the two time pickers and the delay text. Without that
 * extra, the screen starts with a one minute delay. The delay is chosen from a radio button dialog
 * built from DelayOption. The done item packs the pickers and the delay into a DetectionPeriod
 * under the "RESULT" extra, and this screen itself sends nothing to the server.
 */
package syvitro.silverlife.activity.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import app.helpers.DateFormatter;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.settings.TimePickerFragment;
import syvitro.silverlife.data.SettingsAPI;
import syvitro.silverlife.data.pojo.Settings;

import logging.Logger;

import rx.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.UUID;

public class NotReturnedToBedPeriodDetailActivity extends BaseActivity {

  /**
   * Id passed in by the caller; null means a new period is being added.
   */
  private String originalId = null;
  private TimePickerFragment startTimePicker = null;
  private TimePickerFragment endTimePicker = null;
  private boolean active;
  /**
   * Id, active flag and delay copied from the matching period by loadPeriod; for a new period only
   * delaySeconds is set, in onCreate.
   */
  private String periodId;
  private int delaySeconds;

  private TextView delayText;

  private String startTime;
  private String endTime;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_not_returned_to_bed_periods_detail);
    // Both pickers are looked up by id in the content layout, so that layout must hold them before
    // the setSummary calls below.
    startTimePicker = (TimePickerFragment) getSupportFragmentManager().findFragmentById(R.id.startDate);
    endTimePicker = (TimePickerFragment) getSupportFragmentManager().findFragmentById(R.id.endDate);
    delayText = findViewById(R.id.delayAmount);

    endTimePicker.setSummary(getResources().getString((R.string.SETTINGS_OUTOFHOME_END)));

    startTimePicker.setSummary(getResources().getString((R.string.SETTINGS_OUTOFHOME_START)));


    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      originalId = (String) bundle.get("_id");
    }

    String title;
    if (originalId != null) {
      title = getResources().getString(R.string.settings_edit_period);
      // loadPeriod writes to views, so it runs on the main thread.
      SettingsAPI.getPushSettings().observeOn(AndroidSchedulers.mainThread()).subscribe(this::loadPeriod, NotReturnedToBedPeriodDetailActivity::onLoadError);
    } else {
      title = getResources().getString(R.string.SETTINGS_PERIODS_ADD);
      // A new period starts at the 1 minute delay it shows.
      delayText.setText(DelayOption.DELAY_1MIN.text);
      delaySeconds = DelayOption.DELAY_1MIN.delayInSeconds;
    }

    ActionBar toolbar = setupActionBar(title);

    if (toolbar != null) {
      toolbar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Scans outOfBedPeriods for the id passed in and stops at the first match. When none matches,
   * the pickers and delay text are left as they are and delaySeconds stays 0.
   */
  private void loadPeriod(Settings settings) {

    for (Settings.DetectionPeriod period : settings.outOfBedPeriods) {
      if (!period.id.equals(originalId)) {
        continue;
      }

      this.periodId = period.id;
      this.startTime = DateFormatter.formatTime(period.start);
      this.endTime = DateFormatter.formatTime(period.end);
      this.active = period.active;
      this.delaySeconds = period.delaySeconds;

      // Each time string is split at its first colon into hour and minute, so "22:30" gives 22 and
      // 30. A string without a colon, or with non-numeric parts, lands in the catch.
      try {
        endTimePicker.setTime(
          Integer.parseInt(endTime.substring(0, endTime.indexOf(":"))),
          Integer.parseInt(endTime.substring(endTime.indexOf(":") + 1, endTime.length()))
        );
        startTimePicker.setTime(
          Integer.parseInt(startTime.substring(0, startTime.indexOf(":"))),
          Integer.parseInt(startTime.substring(startTime.indexOf(":") + 1, startTime.length()))
        );
        delayText.setText(DelayOption.fromDelaySeconds(delaySeconds).text);
      } catch (Exception e) {
        // When parsing fails, start becomes 0:00, end becomes 1:00 and the delay label is cleared,
        // while delaySeconds keeps the loaded value.
        this.endTimePicker.setTime(1, 0);
        this.startTimePicker.setTime(0, 0);
        this.delayText.setText("");
      }

      break;
    }
  }

  private static void onLoadError(Throwable err) {
    Logger.error(err, "Failed to fetch detailed outOfBedPeriods settings");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_done, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    int id = item.getItemId();

    if (id == R.id.action_done) {
      // Saving needs all four picker values to be zero or more. Otherwise the press is consumed
      // and the screen stays open.
      if (startTimePicker.getHour() > -1 && startTimePicker.getMinute() > -1 && endTimePicker.getHour() > -1 && endTimePicker.getMinute() > -1) {
        Settings.DetectionPeriod period = new Settings.DetectionPeriod();
        // Times are stored as four-number lists: hour, minute and two trailing zeros, so 23:15
        // becomes [23, 15, 0, 0].
        period.start = Arrays.asList(startTimePicker.getHour(), startTimePicker.getMinute(), 0, 0);
        period.end = Arrays.asList(endTimePicker.getHour(), endTimePicker.getMinute(), 0, 0);

        // A new period gets a random UUID and starts inactive. An edited one keeps the id and
        // active flag that loadPeriod read.
        if (originalId == null) {
          period.id = (UUID.randomUUID().toString());
          period.active = false;
          period.delaySeconds = delaySeconds;
        } else {
          period.id = (periodId);
          period.active = active;
          period.delaySeconds = delaySeconds;
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RESULT", period);

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Finds the radio button with the checked id and maps its tag back to a DelayOption. It then
   * shows that option's label and closes the dialog.
   */
  private void onDelaySelected(Dialog dialog, RadioGroup group, int checkedId) {
    for (int i = 0, childCount = group.getChildCount(); i < childCount; i++) {
      RadioButton btn = (RadioButton) group.getChildAt(i);
      if (btn.getId() == checkedId) {
        // The tag holds the seconds that showDelayDialog stored as an Integer, hence the cast.
        DelayOption option = DelayOption.fromDelaySeconds((int) btn.getTag());
        this.delaySeconds = option.delayInSeconds;
        delayText.setText(option.text);
        dialog.dismiss();
      }
    }
  }

  private void showDelayDialog() {
    Dialog dialog = new Dialog(this);
    dialog.setTitle(getResources().getString(R.string.settings_urgent_delay_notifications));
    dialog.setContentView(R.layout.fragment_delay_radiobutton);
    RadioGroup radioGroup = dialog.findViewById(R.id.radio_group);
    for (DelayOption option : DelayOption.values()) {
      RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.dialog_radio_button, null);
      radioButton.setText(option.text);
      radioButton.setTag(option.delayInSeconds);
      // The current delay is checked before the group listener is set, so marking it does not
      // count as a choice and close the dialog.
      if (option.delayInSeconds == this.delaySeconds) {
        radioButton.setChecked(true);
      }
      radioGroup.addView(radioButton);
    }
    radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
      onDelaySelected(dialog, group, checkedId);
    });
    dialog.show();
  }

  public void onSelectDelay(View view) {
    showDelayDialog();
  }

  enum DelayOption {
    DELAY_1MIN(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_1MIN_DELAY, 60),
    DELAY_2MIN(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_2MIN_DELAY, 120),
    DELAY_5MIN(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_5MIN_DELAY, 300),
    DELAY_10MIN(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_10MIN_DELAY, 600),
    DELAY_20MIN(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_20MIN_DELAY, 1200),
    DELAY_30MIN(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_30MIN_DELAY, 1800),
    DELAY_1HOUR(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_1HOUR_DELAY, 3600),
    DELAY_2HOUR(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_2HOUR_DELAY, 7200),
    DELAY_4HOUR(R.string.NOT_RETURNED_TO_BED_NOTIFICATION_4HOUR_DELAY, 14400);

    /**
     * String resource id of the label, not the text itself.
     */
    final int text;
    final int delayInSeconds;

    DelayOption(int text, int delayInSeconds) {
      this.text = text;
      this.delayInSeconds = delayInSeconds;
    }

    /**
     * Unknown values fall back to the one minute option, so 90 seconds gives DELAY_1MIN.
     */
    public static DelayOption fromDelaySeconds(int delaySeconds) {
      for (DelayOption option : DelayOption.values()) {
        if (option.delayInSeconds == delaySeconds) {
          return option;
        }
      }
      return DelayOption.DELAY_1MIN;
    }
  }
}
