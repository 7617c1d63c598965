/*
 * Renames one resident of the selected gateway with a JSON PUT to "residentname/<n>" and hands the
 * response, or any exception, to the given processor before returning it.
 */
package syvitro.silverlife.data.rest;

import syvitro.silverlife.data.rest.processor.Processor;

import logging.Logger;

import java.net.URL;

import org.json.JSONObject;

public class PutResidentNameRestCall extends RestCall {

	private static final String PATH = "residentname";
	private static final String NAME = "residentname";

	private final String myGatewayId;
	private final String myName;
	private final String mySeq;

	public PutResidentNameRestCall(String seq, String name) {

		super();

		myGatewayId = getGatewayId();

		myName = name;
		mySeq = seq;
	}

	@Override
	public Processor run(Processor processor, String baseUrl) {

		try {

			// The seq string is 0-based and the URL index is 1-based: seq "0" gives
			// ".../residentname/1". A non-numeric seq throws NumberFormatException, which is
			// caught below and marks the processor as failed.
			URL url = new URL(getUrl(baseUrl, PATH, null, myGatewayId) + "/" + (Integer.parseInt(mySeq) + 1));

			JSONObject putParam = new JSONObject();
			// The body is {"residentname": name}.
			putParam.put(NAME, myName);
			RestCallResult httpResponse = executePUT(url.toString(), putParam.toString());
			processor.process(httpResponse.getResponseBody(), httpResponse.getHTTPResponse(), url);

		} catch (Exception e) {

			Logger.error(e, "residentname request failed");
			processor.process(e);

		}

		return processor;
	}


}
