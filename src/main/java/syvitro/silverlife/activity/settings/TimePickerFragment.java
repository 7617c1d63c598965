/*
 * Shows a time in a tappable field with a summary line and a picker icon, and lets the user pick a
 * new time in a 24-hour dialog. Tapping the text or the icon calls showPicker. It seeds a
 * TimePickerDialogFragment with the stored hour and minute, or with the current time while none is
 * stored, and makes this fragment the dialog's target. The dialog reports the pick back through
 * setTime. The views are assigned in onCreateView, so setTime and setSummary work only after it
 * has run.
 */
package syvitro.silverlife.activity.settings;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import syvitro.silverlife.R;

import java.util.Calendar;

public class TimePickerFragment extends Fragment {
    private TextView timeText = null;
    private TextView summaryText = null;
    private ImageView pickerIcon = null;

    /**
     * -1 marks that no time has been set yet, and getHour and getMinute return it as is until
     * setTime runs.
     */
    private Integer hour = -1;
    private Integer minute = -1;

    private boolean readOnly = false;

    public Integer getHour() {
        return hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setSummary(String summary) {
        summaryText.setText(summary);
    }

    public void setTime(Integer registeredHour, Integer registeredMinute) {
        hour = registeredHour;
        minute = registeredMinute;
        // Each part is padded to two digits, so hour 7 and minute 5 show as 07:05, and hour 14 and
        // minute 30 as 14:30.
        timeText.setText((hour < 10 ? "0":"") + hour + ":" + (minute < 10 ? "0" : "") + minute);
    }

    public void showPicker() {
        if (readOnly) return;
        TimePickerDialogFragment dialog = new TimePickerDialogFragment();
        // Both parts must be set. If either is still -1, the dialog starts at the current time
        // instead.
        if (hour >=0 && minute >= 0) {
            dialog.setTime(hour, minute);
        } else {
            dialog.useCurrentTime();
        }
        dialog.setFragment(this);
        dialog.show(this.getParentFragmentManager(), "timePicker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_time_picker, container, false);

        timeText = layout.findViewById(android.R.id.input);
        summaryText = layout.findViewById(android.R.id.text1);
        pickerIcon = layout.findViewById(android.R.id.icon);
        pickerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment.this.showPicker();
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment.this.showPicker();
            }
        });
        return layout;
    }

    public static class TimePickerDialogFragment extends androidx.fragment.app.DialogFragment implements TimePickerDialog.OnTimeSetListener {
        /**
         * These fields are read by onCreateDialog, so setTime or useCurrentTime must fill them
         * before the dialog is shown; otherwise they stay 0.
         */
        private int hour;
        private int minute;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(this.getActivity(), this, hour, minute,
                    true);
        }

        public void setFragment(TimePickerFragment owner) {
            setTargetFragment(owner, 0);
        }

        public void useCurrentTime() {
            // HOUR_OF_DAY gives 0–23, which matches the 24-hour mode the dialog is created with.
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            minute = Calendar.getInstance().get(Calendar.MINUTE);
        }

        public void setTime(Integer hour, Integer minute) {
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // The owner is set through setFragment as the target fragment, which the fragment
            // manager keeps across a recreation. This passes back the picked hour (0–23) and
            // minute (0–59).
            ((TimePickerFragment) getTargetFragment()).setTime(hour, minute);
        }

    }
}
