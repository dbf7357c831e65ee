/*
 * Adds only a public field; all calendar behaviour is GregorianCalendar's.
 */
package localtime;

import java.util.GregorianCalendar;

/**
 * A calendar that remembers the id of the zone last applied to it (null: the device zone).
 */
public final class LocalCalendar extends GregorianCalendar {
    public String timeZoneId;
}
