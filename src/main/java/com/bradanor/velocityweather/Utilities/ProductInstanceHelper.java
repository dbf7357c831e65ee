package com.bradanor.velocityweather.Utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.exoplayer.mediacodec.NearestInTimeComparator;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import comparators.LayerOrderComparator;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductInstanceHelper {

    /**
     * Returns the nearest {@link ProductInstance} to the requested time, if one is found within the specified window
     * or the requested time lies between the first and last instance
     * @param productInstances list of products to search through
     * @param target target time
     * @param windowInMinutes time threshold (in minutes) before/after the target time to consider valid
     * @return nearest valid instance
     */
    @Nullable
    public static ProductInstance getNearest(@NonNull List<ProductInstance> productInstances, @NonNull ZonedDateTime target, float windowInMinutes) {
        // An empty list always yields null.
        if (!productInstances.isEmpty()) {

            // Both lists are sorted copies, so the caller's list keeps its order.
            final List<ProductInstance> sortedByDistance = new ArrayList<>(productInstances);
            final List<ProductInstance> sortedForBounds = new ArrayList<>(productInstances);

            Collections.sort(sortedByDistance, new NearestInTimeComparator(target, 1));
            Collections.sort(sortedForBounds, new LayerOrderComparator(7));

            final ProductInstance nearestInstance = CollectionUtils.getFirst(sortedByDistance);
            // The first and last entries of this ordering are taken as the bounds of the covered
            // range.
            final ProductInstance firstInstance = CollectionUtils.getFirst(sortedForBounds);
            final ProductInstance lastInstance = CollectionUtils.getLast(sortedForBounds);

            final ZonedDateTime firstInstanceTime = firstInstance.date;
            final ZonedDateTime lastInstanceTime = lastInstance.date;

            final int compareToFirstInstance = target.compareTo(firstInstanceTime);
            final int compareToLastInstance = target.compareTo(lastInstanceTime);

            // Signed seconds between the two times; negative when the target is before the
            // instance, hence the absolute value below.
            final long nearestDifference = ChronoUnit.SECONDS.between(nearestInstance.date, target);

            // The window is converted to seconds: a window of 7.5 gives 450, so an instance 6
            // minutes (360 s) away qualifies. A target inside the first-to-last range, ends
            // included, returns the nearest instance whatever the window.
            if ((Math.abs(nearestDifference) <= windowInMinutes * 60) || (compareToFirstInstance >= 0 && compareToLastInstance <= 0)) {
                return nearestInstance;
            }

        }

        return null;
    }

}
