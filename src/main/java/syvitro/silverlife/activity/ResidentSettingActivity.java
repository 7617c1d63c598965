/*
 * Lists two rows, resident names and the number of phone numbers, and opens the matching screen
 * when a row is tapped. The adapter, a background task and a ConfigAPI callback all share the rows
 * list. The task fills row 0 with the names read from the resident content provider for the
 * current gateway. The callback fills row 1 with how many phone numbers are configured. Both
 * fetches start in onResume, and the names task also starts in onCreate. Each one replaces its row
 * and then tells the adapter to redraw.
 */
package syvitro.silverlife.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import app.helpers.CursorUtils;
import app.helpers.GatewayHolder;
import app.ui.adapters.KeyValueAdapter;

import syvitro.silverlife.R;
import syvitro.silverlife.data.ConfigAPI;
import syvitro.silverlife.data.pojo.config.TelephoneNumbers;
import syvitro.silverlife.data.provider.SyviTro;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;

public class ResidentSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Backing list for the adapter: index 0 is the resident row and index 1 the phone row. The
     * update code replaces entries by index, so the order set in onCreate must stay.
     */
    private final List<Pair<String, String>> rows = new ArrayList<>();
    private ArrayAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_setting);
        ActionBar actionBar = setupActionBar(getResources().getString(R.string.SETTINGS_RESIDENTINFO));
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ListView listView = findViewById(android.R.id.list);
        // Both rows start with a null value until the loads fill them in.
        Pair<String, String> residentPair = new Pair<>(getResources().getString(R.string.SETTINGS_RESIDENTS), null);
        Pair<String, String> phonePair = new Pair<>(getResources().getString(R.string.SETTINGS_PHONENUMBERS), null);

        rows.add(residentPair);
        rows.add(phonePair);

        adapter = new KeyValueAdapter(this, R.layout.simple_name_value_row, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new LoadResidentNamesTask().execute();
    }

    /**
     * Starts the given screen with a plain explicit intent that carries no extras.
     */
    @Override
    public void openActivity(Class<? extends Activity> clazz) {
        // Create new  Intent
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the rows: 0 opens the names screen and 1 the phone screen.
        // Any other position does nothing.
        switch (position) {
            case 0:
                openActivity(ResidentNameActivity.class);
                break;
            case 1:
                openActivity(ResidentPhoneActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        new LoadResidentNamesTask().execute();
        // The result is handled on the main thread because showPhoneCount changes the rows and the
        // adapter.
        ConfigAPI.getTelephoneNumbers().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showPhoneCount, ResidentSettingActivity::logPhoneError);
        super.onResume();
    }

    private static void logPhoneError(Throwable throwable) {
        Logger.error(throwable, "Failed to fetch telephone numbers");
    }

    private void showPhoneCount(TelephoneNumbers telephoneNumbers) {
        // The value becomes the size of the numbers list as text; for example, three numbers give
        // "3".
        Pair<String, String> phonePair = new Pair<>(getResources().getString(R.string.SETTINGS_PHONENUMBERS), String.valueOf(telephoneNumbers.numbers.size()));
        rows.set(1,phonePair);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the resident names off the main thread in doInBackground, then redraws the list on the
     * main thread in onPostExecute.
     */
    public class LoadResidentNamesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Context appContext = getApplicationContext();
            // Names are filtered by the id of the gateway held in GatewayHolder.
            String gatewayId = GatewayHolder.getGateway().getId();
            loadResidentNames(appContext, gatewayId);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Row 0 was already replaced in doInBackground, so this only asks the list to redraw.
            adapter.notifyDataSetChanged();
        }

        private void loadResidentNames(Context context, String gatewayId) {
            ContentResolver cr = context.getContentResolver();
            String selection = "gatewayId = ?";
            String[] selectionArgs = { gatewayId };
            String[] projection = { "name" };
            Cursor cursor = null;
            try {
                // Queries only the name column of residents whose gatewayId matches, in the
                // provider's default order.
                cursor = cr.query(SyviTro.Resident.CONTENT_URI, projection, selection, selectionArgs, null);
                List<String> residentNames = new ArrayList<>();
                cursor.moveToFirst();
                String residentName;
                String residentListString =  "";
                do {
                    residentName = CursorUtils.getStringColumn(cursor, "name");
                    // Null and empty names are skipped.
                    if (residentName != null && !"".equals(residentName)) {
                        residentNames.add(residentName);
                    }
                } while (cursor.moveToNext());
                // Two or more names are joined with a comma and space, so names A and B become "A,
                // B". A single name is used as it is. No names leave the empty string.
                if (residentNames.size() > 1 ) {residentListString = TextUtils.join(", ", residentNames);}
                else if (residentNames.size() == 1 ) { residentListString = residentNames.get(0); }
                Pair<String, String> residentPair = new Pair<>(getResources().getString(R.string.SETTINGS_RESIDENTS), residentListString);
                rows.set(0,residentPair);
            } finally {
                // Runs in finally, so the cursor is closed even when reading it throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
