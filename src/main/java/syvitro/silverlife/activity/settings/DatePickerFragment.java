/*
 * Shows a date in a tappable field with a summary line and a picker icon, and lets the user pick a
 * new date in a dialog. Tapping the text or the icon calls showPicker. That opens a
 * DatePickerDialogFragment whose target is this fragment, and the dialog's confirmed date comes
 * back through setDate. The views are assigned in onCreateView, so the setters work only after it
 * has run.
 */
package syvitro.silverlife.activity.settings;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.DateFormatter;

import syvitro.silverlife.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends Fragment {
    private TextView dateText = null;
    private TextView summaryText = null;
    private ImageView pickerIcon = null;

    private Date date = null;

    private boolean readOnly = false;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // Clearing the error first means a new pick removes any message left by an earlier
        // setError call.
        this.setError(null);
        this.date = date;
        String formatted = DateFormatter.formatLongDate(date);
        dateText.setText(formatted);
    }

    public void setError(String message) {
        // A null message removes the error indicator, which is how setDate clears it.
        dateText.setError(message);
    }

    public void setSummary(String summary) {
        summaryText.setText(summary);
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
        if (value) pickerIcon.setVisibility(View.GONE); else pickerIcon.setVisibility(View.VISIBLE);
    }

    public void showPicker() {
        // Both click listeners route here, so this one check blocks the dialog from the text and
        // from the icon alike.
        if (readOnly) return;
        DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setFragment(this);
        dialog.show(this.getParentFragmentManager(), "datePicker");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_date_picker, container, false);

        dateText = layout.findViewById(android.R.id.input);
        summaryText = layout.findViewById(android.R.id.text1);
        pickerIcon = layout.findViewById(android.R.id.icon);
        pickerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment.this.showPicker();
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment.this.showPicker();
            }
        });
        return layout;
    }

    public static class DatePickerDialogFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, which is what DatePickerDialog expects, so no
            // adjustment is needed.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(this.getActivity(), this, year, month, day);
        }

        public void setFragment(DatePickerFragment owner) {
            setTargetFragment(owner, 0);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            // set(year, month, day) changes only the date fields, so the Date keeps the current
            // time of day from getInstance. The month arrives zero-based from the picker, so 0
            // means January.
            cal.set(year, month, day);
            Date d = new Date(cal.getTimeInMillis());
            // The owner is set through setFragment as the target fragment, which the fragment
            // manager keeps across a recreation of the screen.
            ((DatePickerFragment) getTargetFragment()).setDate(d);
        }
    }
}
