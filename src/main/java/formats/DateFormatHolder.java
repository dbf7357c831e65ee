/*
 * Gives each thread its own SimpleDateFormat, because that class keeps mutable state and must not
 * be shared between threads. The pattern is chosen by kind on the thread's first get.
 */
package formats;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One date format per thread, by kind. 6: the times of the API's items (2024-01-02T03:04:05Z); 7:
 * the compact request format (20240102T0304Z). Both UTC.
 */
public final class DateFormatHolder extends ThreadLocal<DateFormat> {
    public final int kind;

    public DateFormatHolder(int kind) {
        this.kind = kind;
    }

    @Override
    protected DateFormat initialValue() {
        SimpleDateFormat format = null;
        switch (kind) {
            case 6:
                // The Z is a quoted literal, so the pattern does not make the time UTC; the zone
                // set below does.
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                break;
            case 7:
                format = new SimpleDateFormat("yyyyMMdd'T'HHmm'Z'", Locale.US);
                break;
        }
        // Without this line the formats would use the device's zone while still printing the
        // literal Z.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
