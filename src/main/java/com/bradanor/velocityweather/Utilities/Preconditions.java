/*
 * Argument checks that return their argument when it passes, so a check can wrap an assignment.
 */
package com.bradanor.velocityweather.Utilities;

import android.text.TextUtils;

/**
 * Argument checks that throw at the call site instead of failing later.
 */
public final class Preconditions {

    private Preconditions() {}

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, "reference cannot be null");
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static String checkNotEmpty(String value, String message) {
        // TextUtils.isEmpty rejects null as well as a zero-length string.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static <T> T checkInstanceOf(Object object, Class<T> type) {
        // isInstance is false for null, so null fails with the message "null is not a" followed by
        // the type's name.
        if (!type.isInstance(object)) {
            throw new IllegalArgumentException(object + " is not a " + type.getSimpleName());
        }
        return type.cast(object);
    }
}
