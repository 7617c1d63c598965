/*
 * Base class for the app's REST calls. Subclasses build a URL with getUrl, which fills the
 * selected gateway's id into "{gatewayId}", then call one of the executeX helpers. Every helper
 * funnels into executeMethod. That method builds a fresh OkHttp client with the requested
 * timeouts, adds the bearer token and common headers, runs the request synchronously and returns
 * the status together with the fully read body.
 */
package syvitro.silverlife.data.rest;

import android.os.Build;

import app.helpers.GatewayHolder;
import app.helpers.NetworkConfig;
import app.helpers.SecurePropertyStore;

import syvitro.silverlife.data.rest.processor.Processor;
import syvitro.silverlife.domain.Gateway;

import logging.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.attrs.LoggingConfig;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public abstract class RestCall {

    private static final String PATH_SEP = "/";
    public static final String VERSION = "v1";
    public static final String GATEWAY_PLACEHOLDER = "{gatewayId}";

    private static final String ACCEPT_LANGUAGE_HEADER = "accept-language";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String AUTHENTICATION_HOST = "host";
    private static final String ACCEPT_HEADER = "accept";
    private static final String USER_AGENT = "user-agent";

    protected static final String PARAM_FILTER = "filter";
    protected static final String AUTHENTICATION_HEADER = "authorization";

    public static final String CONTENT_TYPE_JSON = "application/json";
    private static final String OS_NAME = "Android";
    private static final String SCALE = "Scale";

    /**
     * Executes the given request with the given connect and read timeouts in milliseconds
     *
     * @param builder
     * @return
     * @throws IOException
     */
    private RestCallResult executeMethod(Request.Builder builder, int connectionTimeOut, int readTimeOut) throws IOException {

        // A new client is built for each request so that each call gets its own timeouts. A value
        // of 0 means no timeout.
        final OkHttpClient client = NetworkConfig.newClientBuilder()
                .connectTimeout(connectionTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(LoggingConfig.loggingLevel))
                .build();

        // The token is read from the secure store on every request, so a changed token takes
        // effect on the next call without rebuilding anything.
        builder.addHeader(AUTHENTICATION_HEADER, "Bearer " + SecurePropertyStore.getProperty("user_token"));
        builder.addHeader(CONTENT_TYPE_HEADER, CONTENT_TYPE_JSON);
        builder.addHeader(ACCEPT_HEADER, CONTENT_TYPE_JSON);
        builder.addHeader(ACCEPT_LANGUAGE_HEADER, Locale.getDefault().getLanguage());
        // The agent string carries a fixed app name, the device model, the Android release and the
        // build display id, for example "Homecare/1.9.6 (Pixel; Android 13; Scale/...)".
        builder.addHeader(USER_AGENT, "Homecare/1.9.6 (" + Build.MODEL + "; "
                + OS_NAME + " " + Build.VERSION.RELEASE + "; " + SCALE + "/" + Build.DISPLAY + ")");

        Request request = builder.build();

        Logger.info("url " + request.url().toString());

        // execute blocks the calling thread. It returns normally for any HTTP status and throws
        // IOException only on transport failure.
        final Response httpResponse = client.newCall(request).execute();
        // The body is read completely into a string here, because an OkHttp body can be read only
        // once. RestCallResult keeps that string alongside the Response.
        final String responseBody = httpResponse.body().string();

        return new RestCallResult(httpResponse, responseBody);

    }

    /**
     * Inner, non-static class pairing the HTTP response with its already consumed body text.
     * Processors read the status code from the response and parse the string.
     */
    public class RestCallResult {

        private final Response myResponse;
        private final String myResponseBody;

        public RestCallResult(Response response, String responseBody) {

            myResponse = response;
            myResponseBody = responseBody;
        }

        public Response getHTTPResponse() {

            return myResponse;
        }

        public String getResponseBody() {

            return myResponseBody;
        }
    }

    protected RestCallResult executeDELETE(String baseUrl) throws IOException {

        Request.Builder requestBuilder = new Request.Builder().url(baseUrl);
        requestBuilder.delete();

        // Both timeouts are 0, so OkHttp applies no timeout. The same holds for executeGET without
        // timeouts, executePOST and executePUT.
        return executeMethod(requestBuilder, 0, 0);

    }

    protected RestCallResult executeGET(String baseUrl) throws IOException {

        return executeGET(baseUrl, 0, 0);

    }

    protected RestCallResult executePOST(String baseUrl, String postParameters) throws IOException {

        Request.Builder requestBuilder = new Request.Builder().url(baseUrl);
        // The content type is given both on the body and as an explicit header in executeMethod.
        requestBuilder.post(RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON), postParameters));

        return executeMethod(requestBuilder, 0, 0);

    }

    protected RestCallResult executePUT(String baseUrl, String putParameters) throws IOException {

        Request.Builder requestBuilder = new Request.Builder().url(baseUrl);
        requestBuilder.put(RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON), putParameters));

        return executeMethod(requestBuilder, 0, 0);

    }

    /**
     * Returns the selected gateway's getGateway() value, or null when no gateway is selected.
     */
    protected String getGatewayId() {

        Gateway selectedGateway = GatewayHolder.getGateway();
        String gatewayId;

        if (selectedGateway == null) {
            gatewayId = null;
        } else {
            gatewayId = selectedGateway.getGateway();
        }

        return gatewayId;

    }

    protected String getUrl(String serverUrl, String path, JSONObject param, String gatewayId) {

        String pathInclGatewayId;

        if (path == null || !path.contains(RestCall.GATEWAY_PLACEHOLDER)) {

            pathInclGatewayId = path;

        } else if (gatewayId == null) {

            pathInclGatewayId = path;

        } else {

            pathInclGatewayId = path.replace(RestCall.GATEWAY_PLACEHOLDER, gatewayId);
        }

        return getUrl(serverUrl, pathInclGatewayId, param);
    }

    protected RestCallResult executeGET(String baseUrl, int connectionTimeOut, int readTimeOut) throws IOException {

        Request.Builder requestBuilder = new Request.Builder().url(baseUrl);

        return executeMethod(requestBuilder, connectionTimeOut, readTimeOut);

    }

    protected String getUrl(String server, String path, JSONObject param) {

        StringBuilder url = new StringBuilder();

        url.append(server);
        if (!server.endsWith(PATH_SEP)) {
            url.append(PATH_SEP);
        }
        url.append(path != null && path.startsWith(PATH_SEP) ? path.substring(1) : path);
        if (param != null) {

            try {

                // The whole JSON object becomes the query string with no key, URL-encoded, for
                // example "?%7B%22a%22%3A1%7D". On an encoding failure the method returns null
                // instead of a URL.
                url.append("?").append(URLEncoder.encode(param.toString(), "utf-8"));

            } catch (UnsupportedEncodingException uee) {

                Logger.error(uee, "Could not encode parameter");
                return null;
            }
        }

        return url.toString();
    }

    /**
     * Performs the request and reports its outcome to processor.
     */
    public abstract Processor run(Processor processor, String baseUrl);
	
}
