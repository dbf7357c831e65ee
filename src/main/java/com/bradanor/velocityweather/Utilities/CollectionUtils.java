/*
 * Null-tolerant collection checks: a null collection counts as empty. getFirst and getLast return
 * null for a null or empty list, and also when the element itself is null.
 */
package com.bradanor.velocityweather.Utilities;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {

    private CollectionUtils() {}

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean notEmpty(@Nullable Collection<?> collection) {
        return !isEmpty(collection);
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    @Nullable
    public static <T> T getLast(@Nullable List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }
}
