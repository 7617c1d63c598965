/*
 * Turns a JSON array of sensor objects into Sensor instances, kept in memory and read through
 * getSensors. Each element needs "label", "mac" and "type". A bad element is logged, marks the
 * processor as failed and is skipped, while the rest are still parsed. If an element is not a JSON
 * object, the loop stops at that element. Object responses are ignored, and store writes nothing.
 */
package syvitro.silverlife.data.rest.processor;

import syvitro.silverlife.domain.InstallationStatus;
import syvitro.silverlife.domain.Sensor;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSensorsProcessor extends Processor {

    private static final String PARAM_MAC = "mac";
    private static final String PARAM_LABEL = "label";
    private static final String PARAM_TYPE = "type";

    /**
     * Accumulates across handle calls and is never cleared.
     */
    private List<Sensor> mySensors;
    private InstallationStatus myInstallationStatus = null;
    private String myStatusCode = null;

    public GetSensorsProcessor() {

        super();

        mySensors = new ArrayList<>();
    }

    public List<Sensor> getSensors() {

        return mySensors;
    }

    public InstallationStatus getStatus() {

        return myInstallationStatus;
    }

    public String getStatusCode() {

        return myStatusCode;
    }

    @Override
    public void handle(JSONArray json) {

        try {

            for (int i = 0, size = json.length(); i < size; i++) {

                JSONObject sensor = json.getJSONObject(i);

                handleSensor(sensor);

            }

        } catch (JSONException je) {

            Logger.error(je, "JSONException caught while parsing progress response");
            process(je);
        }
    }

    @Override
    public void handle(JSONObject json) {
        {
            // IGNORE ME
        }
    }

    public void handleSensor(JSONObject json) {

        try {

            String label = json.getString(PARAM_LABEL);
            String mac = json.getString(PARAM_MAC);
            String type = json.getString(PARAM_TYPE);

            // The constructor takes label, mac and type in that order, which differs from the
            // field declaration order.
            mySensors.add(new Sensor(label, mac, type));
        } catch (JSONException je) {

            Logger.error(je, "JSONException caught while parsing progress response");
            process(je);

        } catch (IllegalArgumentException iae) {

            // An IllegalArgumentException raised while building the Sensor is treated like a JSON
            // error: it is logged, the processor is marked as failed and only this element is
            // dropped.
            Logger.error(iae, "IllegalArgumentException caught while parsing progress response");
            process(iae);
        }
    }

    @Override
    public void store() {

        // IGNORE
    }
}
