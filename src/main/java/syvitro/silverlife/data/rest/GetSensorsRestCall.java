/*
 * Fetches the sensor list of the selected gateway with a GET, with no timeouts, and hands the
 * response, or any exception, to the given processor, which it returns.
 */
package syvitro.silverlife.data.rest;

import syvitro.silverlife.data.rest.processor.Processor;

import logging.Logger;

import java.net.URL;

public class GetSensorsRestCall extends RestCall {

	private static final String PATH = "/mobile/sensara/gateway/{gatewayId}/sensor";

	private final String myGatewayId;

	public GetSensorsRestCall() {

		super();
		
		myGatewayId = getGatewayId();
	}
	
	@Override
	public Processor run(Processor processor, String baseUrl) {

		try {

			// Example: the gateway id "g1" gives the path "mobile/sensara/gateway/g1/sensor" under
			// the base URL, because getUrl drops the leading slash.
			URL url = new URL(getUrl(baseUrl, PATH, null, myGatewayId));

			RestCallResult httpResponse = executeGET(url.toString());
			processor.process(httpResponse.getResponseBody(), httpResponse.getHTTPResponse(), url);

		} catch (Exception e) {

			Logger.error(e, "progress request failed");
			processor.process(e);
		}

		return processor;
	}

}
