/*
 * Holds one product time as the API's string, a creation string, and a parsed UTC ZonedDateTime.
 * The constructor parses eagerly, so a malformed time fails there with ParseException and no
 * half-built instance is left behind.
 */
package com.bradanor.velocityweather.Core.Models;

import com.bradanor.velocityweather.Core.Parsers.Values;

import java.text.ParseException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Objects;

/**
 * One available time of a tile product, as the API names it (e.g. 2024-01-02T03:04:05Z).
 */
public class ProductInstance implements APIModel {

    public final String time;
    public final String created;
    public final ZonedDateTime date;
    /** Whether a past-and-future animation's forecast product listed this time (not its observed one). */
    public boolean forecast;

    public ProductInstance(String time, String created) throws ParseException {
        this.time = time;
        this.created = created;
        // The formatter comes from Values.timeFormatHolder, so the accepted pattern is whatever
        // that formatter is set to parse.
        Date parsed = Values.timeFormatHolder.get().parse(time);
        // Fixing the zone to UTC makes date fields read the same on every device, whatever its
        // local zone.
        this.date = ZonedDateTime.ofInstant(parsed.toInstant(), ZoneOffset.UTC);
    }

    @Override
    public boolean equals(Object o) {
        // Only time and created count; date and the forecast flag are ignored. created may be
        // null, since Objects.equals handles that, but time must not be.
        return o instanceof ProductInstance && time.equals(((ProductInstance) o).time) && Objects.equals(created, ((ProductInstance) o).created);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances land in the same
        // HashSet bucket.
        return Objects.hash(time, created);
    }

    @Override
    public String toString() {
        return time;
    }
}
