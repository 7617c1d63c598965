/*
 * Shows a header asking the user to trigger a sensor, with the gateway's sensor list for testing
 * below it. Each resume starts a background fetch of sensors from the current gateway's base URL.
 * When the fetch finishes, the list fragment is replaced only if the screen is still resumed and
 * the fetch reported no errors. The resumed flag, set in onResume and cleared in onPause, keeps a
 * late result from changing fragments while the screen is paused.
 */
package syvitro.silverlife.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.helpers.GatewayHolder;
import app.setup.SensorTestListFragment;
import app.setup.SystemHeaderFragment;

import syvitro.silverlife.R;
import syvitro.silverlife.data.rest.GetSensorsRestCall;
import syvitro.silverlife.data.rest.processor.GetSensorsProcessor;
import syvitro.silverlife.domain.Gateway;

import base.BaseActivity;

public class TestSensorsSystemActivity extends BaseActivity {

    private SensorTestListFragment sensorsFragment;
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        ActionBar actionBar = setupActionBar(getString(R.string.TESTSENSORS_TITLE));
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        SystemHeaderFragment systemHeader = new SystemHeaderFragment();
        // The header texts are set on the fragment right after its commit is requested.
        getSupportFragmentManager().beginTransaction().replace(R.id.system_header, systemHeader).commit();
        systemHeader.setTitleText(getString(R.string.DETECTSENSORS_TRIGGER_SENSOR));
        systemHeader.setContentText(getString(R.string.DETECTSENSORS_TRIGGER_SENSOR_TEXT));
        systemHeader.showHeader();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // A new fetch starts on every resume, which makes up for any result dropped while paused.
        new FetchSensorsTask().execute();
    }

    public class FetchSensorsTask extends AsyncTask<Void, Void, GetSensorsProcessor> {
        @Override
        protected GetSensorsProcessor doInBackground(Void... params) {
            Gateway gateway = GatewayHolder.getGateway();

            GetSensorsProcessor result = new GetSensorsProcessor();
            // Without a gateway, an empty processor is returned and no request is made.
            if (gateway == null) {
                return result;
            }
            GetSensorsRestCall call = new GetSensorsRestCall();
            return (GetSensorsProcessor) call.run(result, gateway.getBaseURL());
        }

        @Override
        protected void onPostExecute(GetSensorsProcessor result) {
            // A result that arrives after onPause is dropped.
            if (!resumed) {
                return;
            }

            // When the fetch reports errors, the content area keeps whatever it showed before.
            if (!result.hasErrors()) {
                sensorsFragment = new SensorTestListFragment();
                sensorsFragment.setSensors(result.getSensors());
                getSupportFragmentManager().beginTransaction().replace(R.id.system_content, sensorsFragment).commit();
            }
        }
    }

}
