/*
 * Extracts the HTTP status from a Retrofit HttpException, returning -1 for any other throwable.
 */
package app.helpers;

import retrofit2.adapter.rxjava.HttpException;

public class ErrorUtils {
    public static int getHttpStatusCode(Throwable e) {
        if (e instanceof HttpException) {
            return ((HttpException) e).code();
        }
        return -1;
    }
}
