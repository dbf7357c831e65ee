/*
 * Holds one point of a tropical cyclone track, either a history point or a point of a base or fan
 * cone. The coordinate, type, time and both classification strings are fixed at construction. The
 * endpoint list, wind gust, maximum sustained wind and cone radius stay public and mutable so they
 * can be filled in afterwards. Equality and hashing use only the five fixed fields.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

public final class TropicalCyclonePoint {

    /**
     * Source-retained int constants, so lint can flag a raw int passed where a Type is expected;
     * at runtime type is a plain int.
     */
    @IntDef({HISTORY, BASECONE, FANCONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
    public static final int HISTORY = 0;
    public static final int BASECONE = 1;
    public static final int FANCONE = 2;

    @NonNull public final LatLng coordinate;
    @Type public final int type;
    @NonNull public final Date time;
    /**
     * Optional and mutable, and left out of equals and hashCode, so setting it does not change how
     * the point compares or hashes.
     */
    @Nullable public List<LatLng> endPoints;
    @Nullable public DataValue windGust;
    @Nullable public DataValue windMaxSustained;
    @NonNull public final String classificationText;
    @NonNull public final String classificationValue;
    @Nullable public DataValue coneRadius;

    public TropicalCyclonePoint(@NonNull final LatLng coordinate, @Type final int type, @NonNull final Date time, @NonNull final String classificationText, @NonNull final String classificationValue) {
        this.coordinate = Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        // type is a primitive int, so this check has nothing to reject; the value is stored as
        // given.
        this.type = Preconditions.checkNotNull(type, "type cannot be null");
        this.time = Preconditions.checkNotNull(time, "time cannot be null");
        this.classificationText = Preconditions.checkNotNull(classificationText, "classificationText cannot be null");
        this.classificationValue = Preconditions.checkNotNull(classificationValue, "classificationValue cannot be null");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TropicalCyclonePoint that = (TropicalCyclonePoint) o;

        // The primitive type is compared first; the other four fields are never null after
        // construction, so calling equals on them directly is safe from NullPointerException.
        if (type != that.type) return false;
        if (!coordinate.equals(that.coordinate)) return false;
        if (!time.equals(that.time)) return false;
        if (!classificationText.equals(that.classificationText)) return false;
        return classificationValue.equals(that.classificationValue);
    }

    @Override
    public int hashCode() {
        // Folds the five fixed fields with the usual multiplier of 31, adding the int type
        // directly. Because endPoints, the wind values and coneRadius are excluded, changing them
        // while the point sits in a HashSet or HashMap leaves its bucket unchanged.
        int result = coordinate.hashCode();
        result = 31 * result + type;
        result = 31 * result + time.hashCode();
        result = 31 * result + classificationText.hashCode();
        result = 31 * result + classificationValue.hashCode();
        return result;
    }
}
