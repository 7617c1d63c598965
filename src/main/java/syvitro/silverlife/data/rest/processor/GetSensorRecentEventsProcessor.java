/*
 * Turns a JSON array of recent events into SensorRecentEvent objects, which it keeps in memory for
 * the caller to read through getRecentEvents. Object responses are ignored, and store persists
 * nothing.
 */
package syvitro.silverlife.data.rest.processor;

import syvitro.silverlife.domain.SensorRecentEvent;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSensorRecentEventsProcessor extends Processor {

	/**
	 * The list is only ever appended to, so handling a second response adds to the first one's
	 * events.
	 */
	private final List<SensorRecentEvent> myRecentEvents;

	public GetSensorRecentEventsProcessor() {

		super();

		myRecentEvents = new ArrayList<>();
	}

	public List<SensorRecentEvent> getRecentEvents() {

		return myRecentEvents;
	}

	@Override
	public void store() {

		// IGNORE
	}

	@Override
	public void handle(JSONArray json) {

		try {

			// A malformed event is skipped by handleEvent, which catches its own error, and the
			// loop continues. An element that is not a JSON object throws here and ends the loop
			// early.
			for (int i = 0, size = json.length(); i < size; i++) {

				JSONObject recentEvent = json.getJSONObject(i);

				handleEvent(recentEvent);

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

	public void handleEvent(JSONObject json) {

		try {

			String sensorMac = json.getString("sensorMac");
			// org.json's getBoolean accepts a JSON boolean or the strings "true" and "false". Any
			// other value throws and the event is skipped.
			boolean alarm = json.getBoolean("value");

			myRecentEvents.add(new SensorRecentEvent(sensorMac, alarm));

		} catch (JSONException je) {

			Logger.error(je, "JSONException caught while parsing progress response");
			process(je);

		}
	}

}
