/*
 * Thin wrappers over android.util.Log at the info, debug, warning and error levels. Each writes
 * the message under the given tag, and the tagless iLog uses the tag BSForecast.
 */
package com.sybemex.forecastsdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log lines of the forecast SDK. The context is taken for callers that log before the SDK holds
 * one; the lines go to the platform log.
 */
public class Logger {
    public static void iLog(String message, Context context) {
        iLog("BSForecast", message, context);
    }

    public static void iLog(String tag, String message, Context context) {
        // String.valueOf writes a null message as the text "null".
        Log.i(tag, String.valueOf(message));
    }

    public static void dLog(String tag, String message, Context context) {
        Log.d(tag, String.valueOf(message));
    }

    public static void wLog(String tag, String message, Context context) {
        Log.w(tag, String.valueOf(message));
    }

    public static void eLog(String tag, String message, Context context) {
        Log.e(tag, String.valueOf(message));
    }

    public static void eLog(String tag, String message, Throwable error, Context context) {
        // Log.e adds the throwable's stack trace after the message.
        Log.e(tag, String.valueOf(message), error);
    }
}
