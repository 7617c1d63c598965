/*
 * Routes all of the app's logging through static debug, info, warn and error calls under one fixed
 * tag. Overloads that take arguments format the message first, and the error overloads can attach
 * a throwable so its stack trace is logged.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * The app's one logger: static calls that write to the platform log under one tag.
 */
public final class Logger {

    private static final String TAG = "Silverlife";

    /**
     * A private constructor, so the class is never instantiated.
     */
    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void error(Throwable throwable) {
        // Uses the throwable's own string form as the message, or "null" when the throwable is
        // null.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void error(Throwable throwable, String format, Object... args) {
        Log.e(TAG, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        // Fixes Locale.US so numbers and decimals look the same on every device, whatever its
        // language setting.
        return String.format(Locale.US, format, args);
    }
}
