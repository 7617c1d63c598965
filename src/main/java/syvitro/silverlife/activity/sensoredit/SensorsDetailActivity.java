/*
 * Shows one sensor passed in from the list screen and lets the user rename it or decommission it
 * on the current gateway. onCreate reads the sensor from the intent extra and the gateway id from
 * GatewayHolder. The Done menu item and the delete confirmation each send a partial Sensor to
 * updateSensors, keyed by that gateway id and the shown sensor's mac. Both requests turn an
 * upstream error into a null body on the main thread, so their handlers either show a failure
 * dialog and keep the screen open, or finish it.
 */
package syvitro.silverlife.activity.sensoredit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.helpers.GatewayHolder;

import syvitro.silverlife.R;
import syvitro.silverlife.data.GatewayAPI;
import syvitro.silverlife.data.pojo.gateway.Sensor;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.SensorType;
import syvitro.silverlife.domain.Status;

import base.BaseActivity;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.databinding.SensorItemBinding;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

public class SensorsDetailActivity extends BaseActivity {

    private Sensor sensor;

    private String gatewayId;

    private SensorItemBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sensor_detail);

        ActionBar actionBar = setupActionBar(
                getString(R.string.SETTINGS_INSTALLATION_EDIT_SENSORS)
        );
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Without the extra there is no sensor to show, so the screen closes at once.
        if (intent == null || !intent.hasExtra("Extra_Sensor")) {
            finish();
        } else {
            sensor = (Sensor) intent.getSerializableExtra("Extra_Sensor");

            // A null SensorType leaves the image and type text at their layout defaults; the label
            // and bound fields are still filled.
            SensorType sensorType = SensorType.getType(sensor.type);
            if (sensorType != null) {
                binding.sensorImage.setImageResource(sensorType.drawableRes);
                binding.typeText.setText(sensorType.nameRes);
            }

            binding.setSensor(sensor);
            binding.labelField.setText(sensor.label);

            binding.deleteText.setOnClickListener(this::confirmDelete);

            Gateway gateway = GatewayHolder.getGateway();
            // With no gateway held, gatewayId stays null and is passed unchanged to both update
            // requests.
            if (gateway != null) {
                this.gatewayId = gateway.getGateway();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_sensors, menu);
        super.onCreateOptionsMenu(menu);
        // Returning true makes the inflated Done item appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            String label = binding.labelField.getText().toString();

            // A fresh Sensor with only label set is sent, so the request carries just the new
            // name. The target is identified by this.sensor.mac, the original sensor, not by this
            // local.
            Sensor sensor = new Sensor();
            sensor.label = label;

            GatewayAPI.getService()
                    .updateSensors(gatewayId, this.sensor.mac, sensor)
                    .onErrorReturn(error -> null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleUpdateResponse, SensorsDetailActivity::logUpdateError);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        binding.labelField.setSelection(
                binding.labelField.getText().length()
        ); // set cursor at end of label field
    }

    private static void logUpdateError(Throwable error) {
        Logger.error("Failed to edit sensor: %s", error.getMessage());
    }

    /**
     * A null response shows the failure dialog and keeps the screen open; otherwise the activity
     * finishes.
     */
    private void handleUpdateResponse(ResponseBody response) {
        if (response == null) {
            showErrorDialog(R.string.EDITSENSORDETAILS_UPDATE_SENSOR_FAILED);
        } else {
            finish();
        }
    }

    /**
     * Nothing is sent until the user confirms; Cancel only closes the dialog.
     */
    private void confirmDelete(View v) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(R.string.EDITSENSORDETAILS_DELETE_CHECK)
                .setPositiveButton(android.R.string.yes, this::deleteSensor)
                .setNegativeButton(android.R.string.cancel, SensorsDetailActivity::onCancelDelete)
                .show();
    }

    private static void onCancelDelete(DialogInterface dialog, int which) {
    }

    private void deleteSensor(DialogInterface dialog, int which) {
        // Deleting is a status change: only status is set, to DECOMMISSIONED, and it goes through
        // the same updateSensors endpoint that renaming uses.
        Sensor removeSensor = new Sensor();
        removeSensor.status = Status.DECOMMISSIONED;

        GatewayAPI.getService()
                .updateSensors(gatewayId, sensor.mac, removeSensor)
                .onErrorReturn(error -> null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleRemoveResponse, SensorsDetailActivity::logDeleteError);
    }

    private static void logDeleteError(Throwable error) {
        Logger.error("Failed to delete sensor: %s", error.getMessage());
    }

    /**
     * Mirrors handleUpdateResponse. A null here is the value substituted by onErrorReturn, so it
     * keeps the screen open with the remove-failed message.
     */
    private void handleRemoveResponse(ResponseBody response) {
        if (response == null) {
            showErrorDialog(R.string.EDITSENSORDETAILS_REMOVE_SENSOR_FAILED);
        } else {
            finish();
        }
    }

    /**
     * The OK handler does nothing because an AlertDialog button click already dismisses the
     * dialog; the activity stays open so the user can try again.
     */
    private void showErrorDialog(int descriptionResId) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(descriptionResId)
                .setPositiveButton(android.R.string.ok, SensorsDetailActivity::onErrorDismissed)
                .show();
    }

    private static void onErrorDismissed(DialogInterface dialog, int which) {
    }
}
