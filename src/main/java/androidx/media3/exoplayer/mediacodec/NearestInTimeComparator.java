/*
 * Sorts product instances so that the ones closest in time to a target come first, whether they
 * are before or after it.
 */
package androidx.media3.exoplayer.mediacodec;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;

/**
 * Comparators, by kind. 1: product instances by their distance in time from the target, nearest
 * first.
 */
public final class NearestInTimeComparator implements Comparator<Object> {
    public final Object target;
    public final int kind;

    public NearestInTimeComparator(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 1:
                ZonedDateTime time = (ZonedDateTime) target;
                // Compares the absolute gaps in whole seconds. An instance 30 s before the target
                // sorts ahead of one 90 s after it, and equal gaps compare as 0.
                return Long.compare(Math.abs(ChronoUnit.SECONDS.between(time, ((ProductInstance) first).date)),
                        Math.abs(ChronoUnit.SECONDS.between(time, ((ProductInstance) second).date)));
        }
        // Any kind but 1 throws on the first comparison.
        throw new IllegalStateException("kind " + kind);
    }
}
