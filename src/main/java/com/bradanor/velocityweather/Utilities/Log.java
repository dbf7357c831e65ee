/*
 * Logs verbosely, with the caller's simple class name from stack frame 1 as the tag and its method
 * name before the message.
 */
package com.bradanor.velocityweather.Utilities;

/**
 * Verbose log of the SDK, tagged with the calling class.
 */
public final class Log {

    private Log() {}

    public static void v(String message) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        android.util.Log.v(className.substring(className.lastIndexOf('.') + 1), caller.getMethodName() + ": " + message);
    }
}
