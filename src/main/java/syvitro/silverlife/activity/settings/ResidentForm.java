/*
 * Edits the names of two residents for the current gateway. They are stored as rows in the
 * resident content provider, keyed by seq (0 for the first, 1 for the second) and gatewayId.
 * onCreateView hides both fields and starts loader 7, a CursorLoader that queries seq and name for
 * the gateway. onLoadFinished copies each row's name into the field matching its seq and then
 * shows both fields. onPause starts a SaveResidentsTask, which writes the names back off the main
 * thread, updating existing rows and inserting missing ones.
 */
package syvitro.silverlife.activity.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.helpers.CursorUtils;
import app.helpers.GatewayHolder;
import app.helpers.TextChangeListener;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;
import syvitro.silverlife.data.provider.SyviTro;

public class ResidentForm extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private TextView firstNameField = null;
    private TextView secondNameField = null;

    public class SaveResidentsTask extends AsyncTask<String, Void, Void> {
        // Updates the resident row, inserting it when no row matched
        private void upsertResident (ContentResolver contentResolver, String gateway, Integer seq,
                                     String name) {

            // The argument order must match the placeholders in the where clause: seq first, then
            // gatewayId.
            String [] selectionArgs = { String.valueOf(seq), gateway };
            ContentValues residentValues = new ContentValues();
            // Every write, whether update or insert, sets sync to 1 on the row.
            residentValues.put("sync", 1);
            residentValues.put("name", name);
            int updatedCount = contentResolver.update(SyviTro.Resident.CONTENT_URI,
                    residentValues, "seq = ? AND gatewayId = ?",
                    selectionArgs);
            // No row matched this gateway and seq, so the key columns are added and the row is
            // inserted. For example, on a gateway with no resident rows, saving seq 1 updates
            // nothing and then inserts one row.
            if (updatedCount == 0) {
                residentValues.put("gatewayId", gateway);
                residentValues.put("seq", seq);
                contentResolver.insert(SyviTro.Resident.CONTENT_URI, residentValues);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            ContentResolver contentResolver = Sensara.getAppContext().getContentResolver();
            String gateway = GatewayHolder.getGateway().getId();
            // The arguments arrive in the order onPause passes them: the first name, then the
            // second.
            String firstName = strings[0];
            String secondName = strings[1];
            // An empty first name leaves row 0 as it was, but the second name is written even when
            // it is empty.
            if (!TextUtils.isEmpty(firstName)) upsertResident(contentResolver, gateway, 0, firstName);
            upsertResident(contentResolver, gateway, 1, secondName);

            return null;
        }
    }

    @Override
    public void onPause() {
        // The texts are read here on the main thread and passed as plain strings, so the
        // background task never touches the views.
        new SaveResidentsTask().execute(firstNameField.getText().toString(), secondNameField.getText().toString());
        super.onPause();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        TextView[] residentFields = {firstNameField, secondNameField};
        // Each row's seq picks its field: 0 is firstNameField and 1 is secondNameField. A seq
        // outside 0..1 throws ArrayIndexOutOfBoundsException, and a non-numeric seq throws
        // NumberFormatException.
        if (cursor.getCount() > 0) {
            // The count check keeps the do-while from reading a row of an empty cursor.
            cursor.moveToFirst();
            do {
                final String seqColumn = CursorUtils.getStringColumn(cursor, "seq");
                residentFields[Integer.valueOf(seqColumn)].
                        setText(CursorUtils.getStringColumn(cursor, "name"));
            } while (cursor.moveToNext());
        }
        // Both fields are shown even when the cursor held no rows, leaving them blank for new
        // input.
        firstNameField.setVisibility(View.VISIBLE);
        secondNameField.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 7, the one started in onCreateView, yields a loader; any other id gets null.
        switch (id) {
            case 7: {
                return new CursorLoader(
                        this.getActivity(),
                        SyviTro.Resident.CONTENT_URI,
                        new String[]{"seq",
                                "name"},
                        "gatewayId = ?",
                        new String[]{GatewayHolder.getGateway().getId()},
                        null);
            }
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_form_resident, container, false);
        firstNameField = layout.findViewById(android.R.id.text1);
        secondNameField = layout.findViewById(android.R.id.text2);
        firstNameField.setVisibility(View.INVISIBLE);
        secondNameField.setVisibility(View.INVISIBLE);
        firstNameField.addTextChangedListener(new TextChangeListener(firstNameField) {
            @Override
            public void onValueChanged(TextView target, String text) {
                if (TextUtils.isEmpty(text)) {
                    target.setError(ResidentForm.this.getResources().getString(R.string.error_field_required));
                }
            }
        });
        // This id must match the case handled in onCreateLoader.
        LoaderManager.getInstance(this).initLoader(7, null, this);
        return layout;
    }
}
