/*
 * Checks that throw AssertionError with the given message whether or not Java assertions are
 * enabled; assertNotNull is assertTrue applied to a null test.
 */
package com.sybemex.forecastsdk.utils;

public class Assert {
    public static void assertTrue(String message, boolean condition) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public static void assertNotNull(String message, Object object) {
        assertTrue(message, object != null);
    }
}
