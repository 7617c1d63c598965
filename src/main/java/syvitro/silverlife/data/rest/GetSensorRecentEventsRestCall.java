/*
 * Fetches the recent sensor events of the selected gateway with a GET and hands the response, or
 * any exception, to the given processor before returning it. Unlike the other calls, it sets short
 * explicit timeouts.
 */
package syvitro.silverlife.data.rest;

import syvitro.silverlife.data.rest.processor.Processor;

import logging.Logger;

import java.net.URL;

public class GetSensorRecentEventsRestCall extends RestCall {

	private static final String PATH = "/mobile/sensara/gateway/{gatewayId}/recentevents";
	/**
	 * Both timeouts are in milliseconds and go to executeGET. The other calls pass 0, which OkHttp
	 * treats as no timeout.
	 */
	private static final int CONNECTION_TIMEOUT = 650;
	private static final int SOCKET_TIMEOUT = 900;

	private final String myGatewayId;

	public GetSensorRecentEventsRestCall() {

		super();

		myGatewayId = getGatewayId();
	}


	@Override
	public Processor run(Processor processor, String baseUrl) {

		try {

			// If no gateway is selected, the id is null and "{gatewayId}" stays literally in the
			// URL path.
			URL url = new URL(getUrl(baseUrl, PATH, null, myGatewayId));

			RestCallResult httpResponse = executeGET(url.toString(), CONNECTION_TIMEOUT, SOCKET_TIMEOUT);
			processor.process(httpResponse.getResponseBody(), httpResponse.getHTTPResponse(), url);

		} catch (Exception e) {

			Logger.error(e, "progress request failed");
			processor.process(e);

		}

		return processor;
	}

}
