// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.ColorInt;

import com.mapbox.mapboxsdk.style.expressions.Expression;

/** Each property keeps its style-spec name and the value given. */
public class PropertyFactory {
    private static <T> PropertyValue<T> p(String name, T value) {
        return new PropertyValue<>(name, value);
    }

    public static PropertyValue<String> visibility(String value) {
        return p("visibility", value);
    }

    /**
     * The colour stays the int given, as in fillColor, lineColor and textColor. The SDK's colour
     * setters turn it into an rgba string and return PropertyValue<String>.
     */
    public static PropertyValue<Integer> circleColor(@ColorInt int value) {
        return p("circle-color", value);
    }

    public static PropertyValue<Float> circleRadius(Float value) {
        return p("circle-radius", value);
    }

    public static PropertyValue<Integer> fillColor(@ColorInt int value) {
        return p("fill-color", value);
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return p("icon-allow-overlap", value);
    }

    public static PropertyValue<String> iconAnchor(String value) {
        return p("icon-anchor", value);
    }

    public static PropertyValue<Expression> iconAnchor(Expression value) {
        return p("icon-anchor", value);
    }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) {
        return p("icon-ignore-placement", value);
    }

    public static PropertyValue<String> iconImage(String value) {
        return p("icon-image", value);
    }

    public static PropertyValue<Expression> iconOffset(Expression value) {
        return p("icon-offset", value);
    }

    public static PropertyValue<Float> iconSize(Float value) {
        return p("icon-size", value);
    }

    public static PropertyValue<String> lineCap(String value) {
        return p("line-cap", value);
    }

    public static PropertyValue<Integer> lineColor(@ColorInt int value) {
        return p("line-color", value);
    }

    public static PropertyValue<String> lineJoin(String value) {
        return p("line-join", value);
    }

    public static PropertyValue<Float> lineWidth(Float value) {
        return p("line-width", value);
    }

    public static PropertyValue<Expression> lineWidth(Expression value) {
        return p("line-width", value);
    }

    public static PropertyValue<Float> rasterOpacity(Float value) {
        return p("raster-opacity", value);
    }

    public static PropertyValue<Boolean> textAllowOverlap(Boolean value) {
        return p("text-allow-overlap", value);
    }

    public static PropertyValue<Integer> textColor(@ColorInt int value) {
        return p("text-color", value);
    }

    public static PropertyValue<Expression> textField(Expression value) {
        return p("text-field", value);
    }

    public static PropertyValue<Boolean> textIgnorePlacement(Boolean value) {
        return p("text-ignore-placement", value);
    }

    public static PropertyValue<Float[]> textOffset(Float[] value) {
        return p("text-offset", value);
    }

    public static PropertyValue<Float> textSize(Float value) {
        return p("text-size", value);
    }
}
