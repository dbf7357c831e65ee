// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.style.expressions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/** An operator with its arguments (expressions or plain values), as the style spec writes it. */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(@NonNull String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(@NonNull Object value) {
        return new Expression("literal", value);
    }

    public static Expression get(@NonNull String key) {
        return new Expression("get", key);
    }

    public static Expression has(@NonNull String key) {
        return new Expression("has", key);
    }

    public static Expression eq(@NonNull Expression compareOne, boolean compareTwo) {
        return new Expression("==", compareOne, literal(compareTwo));
    }

    public static Expression switchCase(@NonNull Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression toBool(@NonNull Expression input) {
        return new Expression("to-boolean", input);
    }

    public static Expression toString(@NonNull Expression input) {
        return new Expression("to-string", input);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Stop stop(@NonNull Object stop, @NonNull Object value) {
        return new Stop(stop, value);
    }

    public static Expression interpolate(@NonNull Interpolator interpolation, @NonNull Expression number, Stop... stops) {
        List<Object> args = new ArrayList<>(Arrays.asList(interpolation, number));
        for (Stop stop : stops) {
            args.add(stop.input);
            args.add(stop.output);
        }
        return new Expression("interpolate", args.toArray());
    }

    /** The expression as the style JSON array, e.g. ["==", ["get", "selected"], ["literal", true]]. */
    private Object[] toArray() {
        Object[] array = new Object[arguments.length + 1];
        array[0] = operator;
        for (int i = 0; i < arguments.length; i++) {
            array[i + 1] = arguments[i] instanceof Expression ? ((Expression) arguments[i]).toArray() : arguments[i];
        }
        return array;
    }

    /**
     * Evaluates the operators of the app's filters (literal, get, has, ==) against a feature's
     * properties; any other operator gives null.
     */
    @Nullable
    public Object evaluate(@NonNull Feature feature) {
        switch (operator) {
            case "literal":
                return arguments[0];
            case "get":
                return value(feature.getProperty((String) arguments[0]));
            case "has":
                return feature.hasProperty((String) arguments[0]);
            case "==":
                return Objects.equals(argument(0, feature), argument(1, feature));
            default:
                return null;
        }
    }

    private Object argument(int index, Feature feature) {
        Object argument = arguments[index];
        return argument instanceof Expression ? ((Expression) argument).evaluate(feature) : argument;
    }

    private static Object value(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return element == null || element.isJsonNull() ? null : element;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean()
                : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays.deepToString leaves strings unquoted, e.g. [==, [get, selected], [literal,
        // true]], whereas the SDK's toString puts the operator in quotes.
        return Arrays.deepToString(toArray());
    }

    public static class Interpolator extends Expression {
        Interpolator(String type) {
            super(type);
        }
    }

    public static class Stop {
        final Object input;
        final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
