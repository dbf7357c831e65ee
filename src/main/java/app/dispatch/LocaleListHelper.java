/*
 * Equality test that calls equals on other, so other must be non-null.
 */
package app.dispatch;

import android.os.LocaleList;

public abstract class LocaleListHelper {
    public static boolean localeListEquals(Object list, LocaleList other) {
        return other.equals(list);
    }
}
