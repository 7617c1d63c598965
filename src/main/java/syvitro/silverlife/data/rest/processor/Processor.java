/*
 * Base for handlers of REST responses. A RestCall passes either the HTTP result or an exception to
 * one of the process methods. Those record the status code and an error flag, and route successful
 * JSON bodies to the subclass's handle(JSONArray) or handle(JSONObject). Callers then read
 * hasErrors and getResponseCode, and may call store to persist what was parsed. The context and
 * the gateway id are captured at construction and used by subclasses when storing.
 */
package syvitro.silverlife.data.rest.processor;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.helpers.GatewayHolder;

import syvitro.silverlife.R;
import syvitro.silverlife.Sensara;
import syvitro.silverlife.domain.Gateway;

import logging.Logger;

import java.io.IOException;
import java.net.URL;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Processor {

    protected static final String PARAM_SEQUENCE = "seq";
    protected static final String PARAM_START = "start";
    protected static final String PARAM_END = "end";

    protected final Context myContext;

    /**
     * Uses the gateway's getId(), read once at construction. Subclasses use it as the gatewayId
     * column when storing rows.
     */
    protected final String myGatewayId;
    private boolean myHasErrors;
    private int myResponseCode;

    public Processor() {

        myContext = Sensara.getAppContext();

        myGatewayId = getGatewayId();
        myHasErrors = false;
        myResponseCode = 0;
    }

    protected String getGatewayId() {

        Gateway selectedGateway = GatewayHolder.getGateway();
        String gatewayId;
        if (selectedGateway == null) {
            gatewayId = null;
        } else {
            gatewayId = selectedGateway.getId();
        }
        return gatewayId;
    }

    public int getResponseCode() {

        return myResponseCode;

    }

    public boolean hasErrors() {

        return myHasErrors;

    }

    public void process(String responseBody, Response httpResponse, URL url) {

        process(responseBody, httpResponse, url.toString());
    }

    /**
     * Routing: 403 is logged as needing authorization, and 200, 201 and 204 are parsed. Every
     * other code, including other 2xx codes, is an error. A null or empty body on success is not
     * an error and calls no handler.
     */
    public void process(String responseBody, Response httpResponse, String url) {

        myResponseCode = httpResponse.code();

        if (myResponseCode == 403) {

            Logger.warn("[" + myResponseCode + "] Response code was " + myResponseCode + ". For URL [" + url
                    + "]. User should authorize.");
            myHasErrors = true;

        } else if (myResponseCode == 200 || myResponseCode == 201 || myResponseCode == 204) {

            try {

                Logger.debug("Response [" + myResponseCode + "] from URL [" + url + "] was \n" + responseBody);
                if (responseBody != null && !"".equals(responseBody)) {

                    // Only a body whose first character is "[" is parsed as an array. Anything
                    // else, including a body with leading whitespace, goes to the object parser.
                    if (responseBody.startsWith("[")) {

                        handle(new JSONArray(responseBody));

                    } else {

                        handle(new JSONObject(responseBody));

                    }

                } else {

                    Logger.debug("Response body is empty");

                }

            } catch (JSONException je) {

                // Covers only a body that is not valid JSON. Errors inside a handler are caught
                // there and reported through process(Exception).
                Logger.error(je, "JSONException caught while parsing response body :\n [" + responseBody + "]");
                myHasErrors = true;
            }

        } else {

            Logger.warn("[" + myResponseCode + "] Response code was " + myResponseCode + ". For URL [" + url + "].");
            myHasErrors = true;
        }
    }

    public void process(Exception e) {

        // Only IOExceptions, meaning connection failures, show the no-connection toast. The toast
        // is posted to the main looper because a Toast has to be shown from the main thread, while
        // process may be called from a background thread.
        if (e != null && e instanceof IOException) {

            Handler mainThread = new Handler(Sensara.getAppContext().getMainLooper());
            mainThread.post(new Runnable() {

                @Override
                public void run() {

                    Toast toast = Toast.makeText(Sensara.getAppContext(),
                            Sensara.getAppContext().getString(R.string.NO_CONNECTION), Toast.LENGTH_SHORT);
                    toast.show();

                }
            });
        }

        // Every call marks the processor as failed, whatever the exception, and also when e is
        // null.
        myHasErrors = true;
    }

    public abstract void handle(JSONObject json);

    public abstract void handle(JSONArray json);

    public abstract void store();

}
