/*
 * Fetches the resident names of the selected gateway with a GET and passes either the response or
 * the thrown exception to the given processor, which it then returns. The path has no gateway
 * placeholder, so the stored gateway id is not put into the URL: the URL is the base URL, one
 * slash, then "residentname/".
 */
package syvitro.silverlife.data.rest;

import syvitro.silverlife.data.rest.processor.Processor;

import logging.Logger;

import java.net.URL;

public class GetResidentsRestCall extends RestCall {

    private static final String PATH = "residentname";

    private final String myGatewayId;

    public GetResidentsRestCall() {

        super();

        // The gateway id is read once, when the call is built, so selecting another gateway
        // afterwards does not change this call.
        myGatewayId = getGatewayId();

    }


    @Override
    public Processor run(Processor processor, String baseUrl) {

        try {

            URL url = new URL(getUrl(baseUrl, PATH + "/", null, myGatewayId));

            RestCallResult httpResponse = executeGET(url.toString());
            processor.process(httpResponse.getResponseBody(), httpResponse.getHTTPResponse(), url);

        } catch (Exception e) {

            Logger.error(e, "get resident names request failed");
            processor.process(e);

        }

        return processor;

    }

}
