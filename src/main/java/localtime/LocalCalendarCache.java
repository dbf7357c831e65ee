/*
 * Gives each thread its own LocalCalendar, made on its first get, because calendars are mutable
 * and not safe to share between threads.
 */
package localtime;

import java.util.Calendar;

/**
 * One LocalCalendar per thread.
 */
public final class LocalCalendarCache extends ThreadLocal<Calendar> {
    @Override
    protected Calendar initialValue() {
        return new LocalCalendar();
    }
}
