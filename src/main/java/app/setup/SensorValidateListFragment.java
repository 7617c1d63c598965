/*
 * Walks the user through validating sensors one at a time. Each poll fetches the gateway's recent
 * events, a triggered event from the pending sensor's MAC counts as a response, and the first
 * sensor without an event becomes pending. updateView draws the rows and then takes one of three
 * paths: if every sensor responded and none failed, it finishes and calls activity.onStepReady; if
 * every sensor responded but some failed, it offers a retry; otherwise it posts another
 * SensorValidationTask after postDelayMillis. The not-responding button only sets a flag, which
 * the next task turns into a failure of the pending sensor. The sensors list and that flag are
 * shared between the UI thread and the background task.
 */
package app.setup;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.GatewayHolder;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.ValidateSystemActivityStep2;
import syvitro.silverlife.data.rest.GetSensorRecentEventsRestCall;
import syvitro.silverlife.data.rest.processor.GetSensorRecentEventsProcessor;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.Sensor;
import syvitro.silverlife.domain.SensorRecentEvent;

import java.util.List;

public class SensorValidateListFragment extends Fragment {

    /**
     * Gap between the end of one poll and the start of the next, in milliseconds.
     */
    private final int postDelayMillis = 1000;
    private List<Sensor> sensors = null;
    private LinearLayout sensorList;
    private TextView infoText;
    private Button notRespondingButton;
    private Button retryButton;
    private Button completeButton;
    private ValidateSystemActivityStep2 activity = null;
    /**
     * Set by the not-responding button and read and cleared by the background task.
     */
    private boolean notRespondingRequested;

    /**
     * Returns false for a null or empty list, so the complete branch is never reached without
     * sensors.
     */
    private boolean allSensorsValid() {
        if (sensors == null) return false;
        if (sensors.size()==0) return false;

        for (Sensor sensor :  sensors)
        {
            if (sensor.hasFailedValidation()) return false;
        }
        return true;
    }

    private View findSensorView(Sensor sensor) {

        if (sensorList == null) {
            return null;
        }

        int childCount = sensorList.getChildCount();
        for (int i=0; i<childCount; i++) {
            View childView = sensorList.getChildAt(i);
            if (childView.getTag() != null) {
                if (childView.getTag().equals(sensor.getMACAddress())) {
                    return childView;
                }
            }
        }

        return null;
    }

    /**
     * Returns true for a null or empty list. updateView then enters the completion branch, where
     * allSensorsValid is false, so the retry button shows and no poll is posted. The &= operator
     * checks every sensor without stopping early.
     */
    private boolean allSensorsHaveRecentEvent() {
        boolean allHaveEvent = true;
        if (sensors != null && sensors.size()!=0) {
            for (Sensor sensor : sensors) {
                allHaveEvent &= sensor.hasRecentEvent();
            }
        }
        return allHaveEvent;
    }

    /**
     * Only failed sensors are reset, so sensors that passed keep their state, and the next poll
     * makes the first reset sensor pending. Its rows turn invisible again until then. This needs a
     * non-null list and a created view, and the updateView call restarts polling because not every
     * sensor has an event any more.
     */
    private void resetValidation() {
        for (Sensor sensor : sensors) {
            if (sensor.hasFailedValidation()) {
                sensor.setHasRecentEvent(false);
                sensor.setHasFailedValidation(false);
            }
        }
        notRespondingButton.setVisibility(View.VISIBLE);
        completeButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        updateView();
    }

    @Override
    public void onDestroyView() {
        // Only sensorList is cleared, and updateView stops at its check on it.
        sensorList = null;
        super.onDestroyView();
    }

    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }

    public void updateView() {
        if (sensorList == null) return;
        if (activity == null) return;

        if (sensors != null && sensors.size() != 0) {
            for (Sensor sensor : sensors) {
                // Rows stay INVISIBLE, keeping their space, until their sensor is pending or has
                // responded, so sensors appear one by one.
                boolean isVisible = sensor.hasRecentEvent() || sensor.isPending();
                View view = findSensorView(sensor);
                if (view == null) {
                    view = activity.getLayoutInflater().inflate(R.layout.fragment_single_sensor_validation, sensorList, false);
                    view.setTag(sensor.getMACAddress());
                    TextView title = view.findViewById(android.R.id.title);
                    title.setText(sensor.getLabel());
                    sensorList.addView(view);
                }

                if (!isVisible) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    // Pending takes priority: only the spinner shows.
                    if (sensor.isPending()) {
                        View progressBar = view.findViewById(android.R.id.progress);
                        progressBar.setVisibility(View.VISIBLE);
                        View icon1 = view.findViewById(android.R.id.icon1);
                        icon1.setVisibility(View.GONE);
                        View icon2 = view.findViewById(android.R.id.icon2);
                        icon2.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    } else if (sensor.hasRecentEvent() && !sensor.hasFailedValidation()) {
                        View progressBar = view.findViewById(android.R.id.progress);
                        progressBar.setVisibility(View.GONE);
                        View icon1 = view.findViewById(android.R.id.icon1);
                        icon1.setVisibility(View.VISIBLE);
                        View icon2 = view.findViewById(android.R.id.icon2);
                        icon2.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        View progressBar = view.findViewById(android.R.id.progress);
                        progressBar.setVisibility(View.GONE);
                        View icon1 = view.findViewById(android.R.id.icon1);
                        icon1.setVisibility(View.GONE);
                        View icon2 = view.findViewById(android.R.id.icon2);
                        icon2.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (allSensorsHaveRecentEvent()) {
            if (allSensorsValid())
            {
                if (activity != null) {
                    infoText.setText(R.string.DETECTSENSORS_INFO_AFTER_COMPLETE);
                    notRespondingButton.setVisibility(View.GONE);
                    completeButton.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    // onStepReady is called again on every updateView while the list is complete,
                    // for example after onCreateView.
                    activity.onStepReady();
                }
            } else {
                infoText.setText(R.string.DETECTSENSORS_INFO_DURING_FAILURE);
                notRespondingButton.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (sensors!=null && sensors.size()>0) {
                // This Handler binds to the calling thread's looper, and the runnable reads the
                // list through getSensors when it fires rather than when it is posted. Nothing
                // cancels this post; if the view is destroyed in the meantime, the task still
                // runs, its updateView returns at the sensorList check, and the chain of polls
                // ends.
                new Handler().postDelayed(new Runnable() {
                    @SuppressWarnings("all")
                    public void run() {
                        SensorValidationTask task = new SensorValidationTask();
                        task.execute(getSensors());
                    }
                }, postDelayMillis);
            }
        }
    }


    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // For any other host type, activity stays null and updateView draws nothing.
        if(act instanceof ValidateSystemActivityStep2)
        {
            activity = (ValidateSystemActivityStep2)act;
        }
    }

    public void onAbort(View view)
    {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sensor_validate_list, container, false);
        sensorList = view.findViewById(R.id.sensor_list);
        infoText = view.findViewById(R.id.action_about);
        notRespondingButton = view.findViewById(R.id.btn_not_responding);
        retryButton = view.findViewById(R.id.btn_retry);

        notRespondingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only records the request; the pending sensor is failed at the next
                // poll, roughly postDelayMillis plus the REST call later.
                setNotRespondingRequested(true);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetValidation();
            }
        });
        completeButton = view.findViewById(R.id.btn_complete);
        // The first draw, which starts the polling chain when sensors were set beforehand and not
        // all of them have events.
        updateView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Checks the gateway's recent sensor events in the background and
     * advances the validation state of the sensors.
     */
    public class SensorValidationTask extends AsyncTask<List<Sensor>, Void, List<Sensor>> {

        /**
         * Setting hasRecentEvent as well makes the failed sensor count as done in
         * allSensorsHaveRecentEvent, so the walk moves on. Clearing the flag means a single press
         * fails only the first pending sensor found.
         */
        private void markValidationFailed(Sensor sensor) {
            sensor.setHasFailedValidation(true);
            sensor.setIsPending(false);
            sensor.setHasRecentEvent(true);
            setNotRespondingRequested(false);
        }

        /**
         * A sensor that is already pending has no event, so if it is the first such sensor it is
         * just marked again; when every sensor has an event, nothing is marked.
         */
        private void markPendingSensor(List<Sensor> sensors)
        {
            // find first sensor without recent event
            for (Sensor sensor : sensors) {
                if (!sensor.hasRecentEvent()) {
                    // mark it as pending
                    sensor.setIsPending(true);
                    break;
                }
            }
        }

        /**
         * Returns null when there is no gateway or the call reports errors; onPostExecute then
         * keeps the previous list, and updateView posts another poll.
         */
        private List<Sensor> validateSensors(List<Sensor> sensors) {
            Gateway gateway = GatewayHolder.getGateway();
            GetSensorRecentEventsProcessor processor = new GetSensorRecentEventsProcessor();
            if (gateway == null)
            {
                return null;
            }

            GetSensorRecentEventsRestCall call = new GetSensorRecentEventsRestCall();
            call.run(processor, gateway.getBaseURL());
            if (processor.hasErrors()) {
                return null;
            }

            // check if user pressed not responding button
            for (Sensor sensor : sensors) {
                if (!sensor.isPending()) continue;
                if (!isNotRespondingRequested()) continue;
                markValidationFailed(sensor);
            }

            List<SensorRecentEvent> recentEvents = processor.getRecentEvents();
            if (recentEvents.size() > 0) {
                for (SensorRecentEvent recentEvent : recentEvents) {
                    for (Sensor sensor : sensors) {
                        // Only triggered events count, the MAC match ignores case, and only the
                        // pending sensor can respond, so events from sensors not yet reached are
                        // ignored.
                        if (!recentEvent.isTriggered()) continue;
                        if (!sensor.getMACAddress().equalsIgnoreCase(recentEvent.getMACAddress())) continue;
                        if (!sensor.isPending()) continue;
                        sensor.setHasRecentEvent(true);
                        sensor.setIsPending(false);
                    }
                }
            }

            // Runs after the events are applied, so the next sensor becomes pending in the same
            // poll. Example: with sensors A and B, if A is pending and its triggered event
            // arrives, A is marked done, B becomes pending, and the redraw shows A passed and B
            // spinning.
            markPendingSensor(sensors);

            return sensors;
        }

        @Override
        protected List<Sensor> doInBackground(List<Sensor>... params) {
            // Only a single list argument is processed; any other argument count yields null.
            if (params != null && params.length == 1) {
                return validateSensors(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<Sensor> sensors) {
            // A null result keeps the previous list, and updateView still decides whether to poll
            // again.
            if (sensors != null) {
                storeSensors(sensors);
            }
            updateView();
        }
    }
    /**
     * Returns the raw list that the delayed runnable passes to execute.
     */
    private List getSensors()
    {
        return sensors;
    }
    private boolean isNotRespondingRequested() { return notRespondingRequested; }
    private void setNotRespondingRequested(boolean value) { notRespondingRequested = value;}
    private void storeSensors(List sensors) {
        this.sensors = sensors;
    }
}
