/*
 * Shows a list of sensors and highlights those the gateway reports a recent event for, refreshing
 * about once a second while the list is non-empty. refreshSensorList draws one row per sensor,
 * tagged with its MAC address, and then posts refreshRunnable. That runnable starts a
 * SensorRecentEventsTask, which queries the gateway off the main thread, sets each sensor's
 * hasRecentEvent flag, stores the list and calls refreshSensorList again, which closes the loop.
 * Drawing needs both the view from onCreateView and a TestSensorsSystemActivity host from
 * onAttach, and the sensors list is shared between the fragment and the task.
 */
package app.setup;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.helpers.GatewayHolder;
import syvitro.silverlife.R;
import syvitro.silverlife.activity.TestSensorsSystemActivity;
import syvitro.silverlife.data.rest.GetSensorRecentEventsRestCall;
import syvitro.silverlife.data.rest.processor.GetSensorRecentEventsProcessor;
import syvitro.silverlife.domain.Gateway;
import syvitro.silverlife.domain.Sensor;
import syvitro.silverlife.domain.SensorRecentEvent;

import java.util.ArrayList;
import java.util.List;

public class SensorTestListFragment extends Fragment {

    /**
     * Set only when the host is a TestSensorsSystemActivity; while it is null, refreshSensorList
     * returns before drawing or scheduling anything.
     */
    private TestSensorsSystemActivity activity = null;
    private List<Sensor> sensors = new ArrayList<Sensor>();
    private LinearLayout sensorList;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and
     * refreshRunnable runs on that looper.
     */
    private final Handler handler = new Handler();
    /**
     * Each run starts one fetch, and that fetch's onPostExecute calls refreshSensorList, which
     * posts this runnable again.
     */
    private Runnable refreshRunnable = () -> {
        startRecentEventsTask();
    };

    /**
     * Scans the rows linearly and compares each row's tag with the sensor's MAC address using
     * exact equals; untagged rows are skipped, and null is returned when there is no match or no
     * view.
     */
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


    private void startRecentEventsTask() {
        // A new task is created each time because an AsyncTask instance can be executed only once.
        SensorRecentEventsTask task = new SensorRecentEventsTask();
        task.execute(sensors);
    }


    @Override
    public void onDestroyView() {
        // After this, refreshSensorList and findSensorView stop at their null checks, including
        // when a task finishes after the view is gone.
        sensorList = null;
        super.onDestroyView();
    }

    /**
     * Stores the caller's list reference, and the next refresh draws it.
     */
    public void setSensors(List<Sensor> sensors) {
        this.sensors = sensors;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSensorList();
    }

    public void refreshSensorList()
    {
        if (sensorList == null) return;
        if (activity == null) return;

        // All rows are removed first, so each sensor gets a freshly inflated row unless an earlier
        // sensor in the list has the same MAC address, in which case that row is reused.
        sensorList.removeAllViews();
        if (sensors != null && sensors.size() != 0) {
            for (Sensor sensor : sensors) {
                boolean hasRecentEvent = sensor.hasRecentEvent();
                View view = findSensorView(sensor);
                if (view == null) {
                    view = activity.getLayoutInflater().inflate(R.layout.fragment_single_sensor_test, sensorList, false);
                    // The MAC tag lets findSensorView locate this row.
                    view.setTag(sensor.getMACAddress());
                    TextView title = view.findViewById(android.R.id.title);
                    title.setText(sensor.getLabel());
                    sensorList.addView(view);
                }

                TextView title = view.findViewById(android.R.id.title);
                ImageView icon1 = view.findViewById(android.R.id.icon);
                // A sensor with an event gets the highlight colour and a visible icon; otherwise
                // it gets a black title and an INVISIBLE icon, which keeps its space so the rows
                // do not shift.
                if (hasRecentEvent) {
                    title.setTextColor(Color.parseColor("#ff14660d"));
                    icon1.setVisibility(View.VISIBLE);
                } else {
                    title.setTextColor(Color.parseColor("#000000"));
                    icon1.setVisibility(View.INVISIBLE);
                }
            }
        }

        sensorList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A null or empty list schedules nothing, so polling never starts for it. A pending
        // refresh is dropped first, so a resume while polling runs keeps a single loop.
        if (sensors != null && sensors.size()>0)
        {
            // Removing any pending post first keeps a single one-second loop even when onResume
            // and a finished task both call this method.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000);
        }
    }


    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // For any other host type, activity stays null and the list is never drawn.
        if(act instanceof TestSensorsSystemActivity)
        {
            activity = (TestSensorsSystemActivity)act;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sensor_test_list, container, false);
        sensorList = view.findViewById(R.id.sensor_list);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Fetches the recent sensor events from the gateway in the background
     * and marks the sensors that reported one.
     */
    public class SensorRecentEventsTask extends AsyncTask<List<Sensor>, Void, List<Sensor>> {

        /**
         * Returns null without touching any flag when there is no gateway or the REST call reports
         * errors. Otherwise it clears every flag first, so a sensor whose event has left the
         * gateway's list goes back to unhighlighted.
         */
        private List<Sensor> loadRecentEvents(List<Sensor> sensors) {
            Gateway gateway = GatewayHolder.getGateway();
            if (gateway == null)
            {
                return null;
            }

            GetSensorRecentEventsRestCall call = new GetSensorRecentEventsRestCall();
            GetSensorRecentEventsProcessor processor = new GetSensorRecentEventsProcessor();
            call.run(processor, gateway.getBaseURL());
            if (processor.hasErrors()) {
                return null;
            }

            for (Sensor sensor : sensors) {
                sensor.setHasRecentEvent(false);
            }

            List<SensorRecentEvent> recentEvents = processor.getRecentEvents();
            if (recentEvents.size() > 0) {
                for (SensorRecentEvent recentEvent : recentEvents) {
                    // Example: an event that is not triggered still marks a sensor of type DR, in
                    // any letter case, with the same MAC, but for every other sensor it is skipped
                    // before the MAC check.
                    for (Sensor sensor : sensors) {
                        // only triggered events count, except for sensors of type "DR"
                        if (!"DR".equalsIgnoreCase(sensor.getType())) {
                            if (!recentEvent.isTriggered())
                            {
                                continue;
                            }
                        }
                        // MAC comparison here ignores case, while the row lookup compares tags
                        // exactly.
                        if (sensor.getMACAddress().equalsIgnoreCase(recentEvent.getMACAddress())) {
                            sensor.setHasRecentEvent(true);
                        }
                    }
                }
            }
            // The same list object that was mutated is returned, so the flags are also visible
            // through the fragment's own reference.
            return sensors;
        }

        @Override
        protected List<Sensor> doInBackground(List<Sensor>... params) {
            // Only a single list argument is processed; any other argument count yields null.
            if (params != null && params.length == 1) {
                return loadRecentEvents(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<Sensor> sensors) {
            // A null result, from a missing gateway or a failed call, keeps the previous list and
            // its flags.
            if (sensors != null) {
                storeSensors(sensors);
            }
            // Redraws in every case, which also reposts the refresh, so polling continues after
            // failed fetches.
            refreshSensorList();
        }
    }

    /**
     * Takes a raw List, so the assignment to the typed field is unchecked.
     */
    private void storeSensors(List sensors) {
        this.sensors = sensors;
    }
}
