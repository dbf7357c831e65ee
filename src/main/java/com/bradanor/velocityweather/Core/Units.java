/*
 * Lists measurement units, each with a symbol, a quantity name and a linear mapping to that
 * quantity's base unit. Conversion goes through the base unit, so any two units of the same
 * quantity convert, and units of different quantities are refused.
 */
package com.bradanor.velocityweather.Core;

/**
 * Units a DataValue can be given in and shown in: each knows its symbol, its quantity and how to
 * convert to that quantity's base unit (base = value * factor + offset).
 */
public enum Units {
    Celsius("°C", "temperature", 1, 0),
    /**
     * With factor 5/9 and offset -160/9, 212 °F gives 212*5/9 - 160/9 = 100, the base Celsius
     * value.
     */
    Fahrenheit("°F", "temperature", 5d / 9, -160d / 9),
    MeterPerSecond("m/s", "speed", 1, 0),
    KilometerPerHour("km/h", "speed", 1 / 3.6, 0),
    MilePerHour("mph", "speed", 0.44704, 0),
    Knot("kt", "speed", 0.514444, 0),
    Meter("m", "length", 1, 0),
    Kilometer("km", "length", 1000, 0),
    Centimeter("cm", "length", 0.01, 0),
    Millimeter("mm", "length", 0.001, 0),
    Foot("ft", "length", 0.3048, 0),
    Inch("in", "length", 0.0254, 0),
    Mile("mi", "length", 1609.344, 0),
    Hectopascal("hPa", "pressure", 1, 0),
    Millibar("mb", "pressure", 1, 0),
    InchMercury("inHg", "pressure", 33.8639, 0),
    Percent("%", "ratio", 1, 0),
    Degree("deg", "angle", 1, 0);

    public final String symbol;
    public final String quantity;
    public final double factor;
    public final double offset;

    Units(String symbol, String quantity, double factor, double offset) {
        this.symbol = symbol;
        this.quantity = quantity;
        this.factor = factor;
        this.offset = offset;
    }

    /**
     * The unit named by the API's unit string (symbol or enum name, any case), or null.
     */
    public static Units fromString(String name) {
        for (Units unit : values()) {
            // The degree sign is dropped on both sides, so "C" or "°c" finds Celsius; the first
            // match in declaration order wins, and a null name throws.
            if (unit.symbol.replace("°", "").equalsIgnoreCase(name.replace("°", "")) || unit.name().equalsIgnoreCase(name)) {
                return unit;
            }
        }
        return null;
    }

    public double convert(double value, Units target) {
        if (target == this) {
            return value;
        }
        if (!quantity.equals(target.quantity)) {
            throw new IllegalArgumentException("cannot convert " + this + " to " + target);
        }
        // The value goes into the base unit and then out to the target: 100 °C to °F is (100 -
        // (-160/9)) / (5/9) = 212.
        return (value * factor + offset - target.offset) / target.factor;
    }
}
