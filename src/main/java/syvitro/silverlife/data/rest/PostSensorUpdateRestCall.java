/*
 * Sends a sensor's new status to the server as a JSON POST. It fills in the sensor id itself and
 * leaves the gateway id to getUrl. Failures are only logged.
 */
package syvitro.silverlife.data.rest;

import syvitro.silverlife.data.rest.processor.Processor;
import syvitro.silverlife.domain.Status;

import logging.Logger;

import java.net.URL;

import org.json.JSONObject;

public class PostSensorUpdateRestCall extends RestCall {
	private static final String PATH = "/mobile/sensara/gateway/{gatewayId}/sensor/{sensorId}";
	private String sensorId;
	private String gatewayId;
	private Status status;

	/**
	 * mac becomes the sensor id in the path. The gateway id is captured here, at construction.
	 */
	public PostSensorUpdateRestCall(String mac, Status status) {

		super();
		this.sensorId = mac;
		this.gatewayId = getGatewayId();
		this.status = status;
	}

	/**
	 * POSTs the status to the sensor path. No processor is notified, and null is returned whether or
	 * not the request succeeds.
	 */
	@Override
	public Processor run(Processor processor, String baseUrl) {

		try {

			// Substituting the sensor id first leaves only "{gatewayId}" for getUrl to replace. A
			// null sensor id makes replace throw a NullPointerException, which is caught and
			// logged below.
			String path = PATH.replace("{sensorId}", sensorId);

			URL completeUrl = new URL(getUrl(baseUrl, path, null, gatewayId));

			JSONObject postParam = new JSONObject();
			// The body is {"status": name}, where name is the Status enum constant's name. A null
			// status throws here, before any request is sent.
			postParam.put("status", status.name());
			executePOST(completeUrl.toString(), postParam.toString());

		} catch (Exception e) {

			Logger.error(e, PATH + " request failed");
		}

		return null;

	}

}
