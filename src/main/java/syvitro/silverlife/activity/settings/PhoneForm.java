/*
 * Edits five phone numbers, the first one required. onCreateView hides every field and subscribes
 * to ConfigAPI.getTelephoneNumbers. On the main thread it fills the fields in list order and then
 * shows them all. A failed fetch is only logged, and the fields stay hidden. onPause collects the
 * five texts in the same order and sends them through ConfigAPI.putTelephoneNumbers, logging
 * success or failure.
 */
package syvitro.silverlife.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.TextChangeListener;

import syvitro.silverlife.R;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.pojo.config.TelephoneNumbers;

import logging.Logger;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Edits one main phone number and four alternates. The numbers are loaded when the view is created
 * and stored in onPause.
 */
public class PhoneForm extends Fragment {
    private TextView phoneField = null;
    private TextView altPhone1Field = null;
    private TextView altPhone2Field = null;
    private TextView altPhone3Field = null;
    private TextView altPhone4Field = null;

    private static void fillNumbers(TextView[] numFields, TelephoneNumbers telephoneNumbers) {
        for (int i = 0; i < numFields.length; i++) {
            // Fields past the end of the fetched list keep their text. With two stored numbers,
            // only phoneField and altPhone1Field are filled, and list entries beyond the fifth are
            // ignored.
            if (i < telephoneNumbers.numbers.size()) numFields[i].setText(telephoneNumbers.numbers.get(i));
        }
        // Fields become visible only here, after a successful fetch, so blank fields are not shown
        // while the fetch is pending.
        for (TextView field : numFields)  field.setVisibility(View.VISIBLE);
    }

    private static void logFetchError (Throwable throwable) {
        Logger.error(throwable, "Failed to fetch telephone numbers");
    }

    private static void logStored (Void v) {
        Logger.info("Stored telephone numbers");
    }

    private static void logStoreError (Throwable throwable) {
        Logger.error(throwable,"Failed to store telephone numbers");
    }

    @Override
    public void onPause() {
        // The main number goes first, then the four alternates, the same order fillNumbers reads
        // back. Empty fields are stored as empty strings.
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add(phoneField.getText().toString());
        numbers.add(altPhone1Field.getText().toString());
        numbers.add(altPhone2Field.getText().toString());
        numbers.add(altPhone3Field.getText().toString());
        numbers.add(altPhone4Field.getText().toString());
        TelephoneNumbers tel = new TelephoneNumbers();
        tel.numbers = numbers;
        // No observeOn is needed here because both callbacks only log and touch no views.
        ConfigAPI.putTelephoneNumbers(tel).subscribe(v -> logStored(v), e -> logStoreError(e));
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_form_phone, container, false);

        phoneField = layout.findViewById(android.R.id.text1);
        altPhone1Field = layout.findViewById(android.R.id.text2);
        altPhone2Field = layout.findViewById(R.id.alt1);
        altPhone3Field = layout.findViewById(R.id.alt2);
        altPhone4Field = layout.findViewById(R.id.alt3);

        TextView [] numFields = { phoneField, altPhone1Field, altPhone2Field,
                altPhone3Field, altPhone4Field };
        for (TextView numField : numFields) {
            numField.setVisibility(View.INVISIBLE);
        }

        phoneField.addTextChangedListener(new TextChangeListener(phoneField) {
            @Override
            public void onValueChanged(TextView target, String text) {
                if (TextUtils.isEmpty(text)) {
                    target.setError(PhoneForm.this.getResources().getString(R.string.error_field_required));
                }
            }
        });

        // observeOn moves the callbacks to the main thread because fillNumbers changes views.
        ConfigAPI.getTelephoneNumbers().observeOn(AndroidSchedulers.mainThread()).subscribe(
                t -> fillNumbers(numFields, t), e -> logFetchError(e));

        return layout;
    }
}
