/*
 * Lists the current gateway's sensors sorted by label, and reloads them each time the screen
 * returns to the foreground. onCreate subscribes loadSensors to a PublishSubject of gateway ids.
 * onResume creates a fresh adapter and pushes the held gateway's id into the subject, which
 * fetches the sensors on the io scheduler and hands the sorted list to that adapter on the main
 * thread.
 */
package syvitro.silverlife.activity.sensoredit;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.helpers.GatewayHolder;

import syvitro.silverlife.R;
import syvitro.silverlife.data.GatewayAPI;
import syvitro.silverlife.data.pojo.gateway.Sensor;
import syvitro.silverlife.domain.Gateway;

import java.util.Collections;
import java.util.List;

import base.BaseActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import app.databinding.ActivitySensorEditBinding;

import logging.Logger;

import androidx.appcompat.app.ActionBar;

public class SensorsEditActivity extends BaseActivity {

    private ActivitySensorEditBinding binding;
    private SensorsAdapter adapter;
    private PublishSubject<String> gatewaySubject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sensor_edit);

        ActionBar actionBar = setupActionBar(
                getString(R.string.SETTINGS_INSTALLATION_EDIT_SENSORS)
        );
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The subject is subscribed once here, so each id pushed from onResume starts a new fetch
        // without subscribing again.
        gatewaySubject = PublishSubject.create();
        gatewaySubject
                .subscribe(this::loadSensors, Logger::error);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter on every resume means the list is empty until the fetch completes.
        // adapter::setSensors in loadSensors binds the adapter current at call time, so results
        // land in the adapter created just before.
        adapter = new SensorsAdapter();
        binding.recyclerView.setAdapter(adapter);

        Gateway gateway = GatewayHolder.getGateway();
        // With no gateway held, no fetch is made and the list stays empty.
        if (gateway != null) {
            String gatewayId = gateway.getGateway();
            gatewaySubject.onNext(gatewayId);
        }
    }

    private void loadSensors(String gatewayId) {
        GatewayAPI.getService()
                .getSensors(gatewayId)
                .map(SensorsEditActivity::sortByLabel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setSensors, Logger::error);
    }

    private static List<Sensor> sortByLabel(List<Sensor> sensors) {
        // Sorts the fetched list in place, so it must be mutable, and returns that same instance
        // to map.
        Collections.sort(sensors, SensorsEditActivity::compareByLabel);
        return sensors;
    }

    private static int compareByLabel(Sensor left, Sensor right) {

        // String.compareTo orders by character code, so it is case-sensitive: "Kitchen" sorts
        // before "bedroom" because 'K' is 75 and 'b' is 98.
        return left.label.compareTo(right.label);
    }
}
