/*
 * Turns a product-instances JSON response into a ProductInstanceArray, accepting two response
 * shapes. If the first element is an object with exactly three keys, it is read as an availability
 * record: its valid_times are parsed and its time becomes the default instance. Otherwise each
 * element is read as an instance object with time and created. Both paths drop instances outside
 * the maxHours window and then cut the list to limit; the valid-times path also drops times that
 * are not in the future and sorts what is left.
 */
package com.bradanor.velocityweather.Core.Parsers.Miscellaneous;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.ProvisionKeysListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInstanceParser {

    /**
     * The largest number of instances returned; 0 or any negative value means no cap.
     */
    public final int limit;
    /**
     * The width of the window around the current time, in hours; 0 turns the window filter off.
     */
    public final int maxHours;

    public ProductInstanceParser(final int maxHours, final int limit) {
        this.limit = limit;
        this.maxHours = maxHours;
    }

    @Nullable
    public ProductInstanceArray parse(@NonNull final JSONArray jsonArray) {
        Preconditions.checkNotNull(jsonArray, "jsonArray cannot be null");
        final JSONObject productAvailability = jsonArray.optJSONObject(0);
        // The exact count of three keys is what selects the availability format; a first object
        // with any other key count falls through to the per-instance format.
        if (productAvailability != null && productAvailability.length() == 3) {
            final JSONArray jsonValidTimes = productAvailability.optJSONArray("valid_times");
            final String defaultInstance = productAvailability.optString("time");
            // Returning null here gives the caller no array at all, unlike the else branch, which
            // always builds one, even if it is empty.
            if (jsonValidTimes == null || defaultInstance == null) {
                return null;
            } else {
                final List<ProductInstance> instances = parseValidTimes(jsonValidTimes);
                return new ProductInstanceArray(instances, defaultInstance);
            }
        } else {
            final List<ProductInstance> instances = parseInstances(jsonArray);
            return new ProductInstanceArray(instances);
        }
    }

    private List<ProductInstance> parseValidTimes(@NonNull final JSONArray jsonValidTimes) {
        Preconditions.checkNotNull(jsonValidTimes, "jsonValidTimes cannot be null");
        final ZonedDateTime now = ZonedDateTime.now();
        // For example, a maxHours of 2 gives 2 × 3,600,000 = 7,200,000 ms.
        final long hoursMS = maxHours * 60 * 60 * 1000;

        //first, parse JSONArray to ProductInstance
        List<ProductInstance> validTimes = new ArrayList<>();
        for (int n = 0; n < jsonValidTimes.length(); n++) {
            try {
                final String time = jsonValidTimes.getString(n);
                // A valid time has no separate creation time, so the same string fills both
                // constructor arguments.
                final ProductInstance instance = new ProductInstance(time, time);
                // An entry is skipped if it lies maxHours or more away from now in either
                // direction, or if it is not strictly after now. With maxHours 2, a time 90
                // minutes ahead is kept, and one 3 hours ahead or 10 minutes in the past is
                // dropped.
                if ((maxHours != 0 && Math.abs(ChronoUnit.MILLIS.between(now, instance.date)) >= hoursMS) || !instance.date.isAfter(now)) {
                    continue;
                }
                validTimes.add(instance);
            } catch (JSONException | ParseException e) {
                // An unreadable or unparseable entry is logged and skipped, so one bad time does
                // not fail the whole list.
                e.printStackTrace();
            }
        }

        //second, sort items
        Collections.sort(validTimes, new ProvisionKeysListener(29));

        //third, apply the limit
        final int count = validTimes.size();
        // For example, limit 5 with 3 parsed instances gives endIndex 3, and limit 0 keeps all 3.
        final int endIndex = limit > 0 ? Math.min(limit, count) : count;
        // subList returns a view of the sorted list, not a separate copy.
        return validTimes.subList(0, endIndex);
    }

    private List<ProductInstance> parseInstances(@NonNull final JSONArray jsonArray) {
        Preconditions.checkNotNull(jsonArray, "jsonArray cannot be null");
        final ZonedDateTime now = ZonedDateTime.now();
        final long hoursMS = maxHours * 60 * 60 * 1000;

        List<ProductInstance> instances = new ArrayList<>();
        for (int n = 0; n < jsonArray.length(); n++) {
            try {
                final JSONObject jsonInstance = jsonArray.getJSONObject(n);
                final String time = jsonInstance.getString("time");
                final String created = jsonInstance.getString("created");
                final ProductInstance instance = new ProductInstance(time, created);
                // Unlike parseValidTimes, past instances inside the window are kept, and the list
                // keeps the response order rather than being sorted.
                if (maxHours != 0 && Math.abs(ChronoUnit.MILLIS.between(now, instance.date)) >= hoursMS) {
                    continue;
                }
                instances.add(instance);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }

        final int count = instances.size();
        final int endIndex = limit > 0 ? Math.min(limit, count) : count;
        return instances.subList(0, endIndex);
    }
}
