/*
 * Second step of sensor validation, showing a header with an abort button above a list of the
 * gateway's sensors. On each resume a background task fetches the sensors from the current
 * gateway. If the result has no errors and the screen is still resumed, the content is replaced
 * with a validation list. Abort and finish both open MainActivity.
 */
package syvitro.silverlife.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import android.view.View;

import app.helpers.GatewayHolder;
import app.setup.SensorValidateListFragment;
import app.setup.SystemHeaderWithAbortFragment;

import syvitro.silverlife.R;
import syvitro.silverlife.data.rest.GetSensorsRestCall;
import syvitro.silverlife.data.rest.processor.GetSensorsProcessor;
import syvitro.silverlife.domain.Gateway;

import base.BaseActivity;

public class ValidateSystemActivityStep2 extends BaseActivity {

    /**
     * True between onResume and onPause. Both the fetch result handler and onStepReady check it
     * before changing the screen.
     */
    private boolean resumed = false;
    private SystemHeaderWithAbortFragment validateFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        ActionBar actionBar = setupActionBar(getString(R.string.DETECTSENSORS_TITLE));
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        validateFragment = new SystemHeaderWithAbortFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.system_header, validateFragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        new ValidateSensorsTask().execute();
    }

    public void onAbort(View v) {
        openActivity(MainActivity.class);
    }

    public void onFinished(View v) {
        openActivity(MainActivity.class);
    }

    /**
     * Does nothing while paused; otherwise it hides the header's abort button.
     */
    public void onStepReady() {
        if (!resumed) {
            return;
        }

        validateFragment.hideAbortButton();
    }

    public class ValidateSensorsTask extends AsyncTask<Void, Void, GetSensorsProcessor> {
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
            // A null or failed result leaves the screen unchanged; this is checked before the
            // resumed flag.
            if(result == null || result.hasErrors()) {
                return;
            }

            if (!resumed) {
                return;
            }

            SensorValidateListFragment sensorsFragment = new SensorValidateListFragment();
            sensorsFragment.setSensors(result.getSensors());
            // Each successful fetch replaces the previous list fragment in the content area.
            getSupportFragmentManager().beginTransaction().replace(R.id.system_content, sensorsFragment).commit();
        }
    }

}
