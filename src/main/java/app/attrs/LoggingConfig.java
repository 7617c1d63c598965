/*
 * Fixes the OkHttp logging interceptor level at NONE, so no HTTP traffic is logged.
 */
package app.attrs;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingConfig {
    public final static HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.NONE;
}
