/*
 * Keeps a value with the unit text the API gave and converts it on demand. getValue picks the
 * metric or imperial target from the global setting and converts through Units. The description
 * methods format with no decimals and fall back to the raw value and unit text when conversion
 * fails.
 */
package com.bradanor.velocityweather.Core;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

/**
 * A measured value in the units the API gave it, shown in the metric or imperial unit that
 * SDKConfiguration.measurementSystem picks.
 */
public class DataValue {

    public final double value;
    @NonNull
    public final String units;

    public DataValue(double value, @NonNull String units) {
        this.value = value;
        this.units = units;
    }

    public double getSourceValue() {
        return value;
    }

    @NonNull
    public String getUnits() {
        return units;
    }

    /**
     * The value converted to the metric or the imperial unit; throws IllegalArgumentException when
     * the source units are unknown or of another quantity.
     */
    public double getValue(Units metric, Units imperial) {
        Units source = Units.fromString(units);
        // Units.fromString gives null for unit text it does not know.
        if (source == null) {
            throw new IllegalArgumentException("unknown units " + units);
        }
        return source.convert(value, SDKConfiguration.measurementSystem == SDKConfiguration.Measurement.Metric ? metric : imperial);
    }

    public String toString(Units metric, Units imperial) {
        Units target = SDKConfiguration.measurementSystem == SDKConfiguration.Measurement.Metric ? metric : imperial;
        return String.format(Locale.US, "%.0f %s", getValue(metric, imperial), target.symbol);
    }

    public String getDescription() {
        return toString();
    }

    public String getDescription(Units metric, Units imperial) {
        try {
            return toString(metric, imperial);
        } catch (IllegalArgumentException e) {
            // Unknown or mismatched units fall back to the unconverted text instead of throwing.
            return toString();
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Raw form: 21.6 with units "C" prints "22 C".
        return String.format(Locale.US, "%.0f %s", value, units);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataValue)) return false;
        DataValue that = (DataValue) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, in line with
        // hashCode.
        return Double.compare(value, that.value) == 0 && units.equals(that.units);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, units);
    }
}
