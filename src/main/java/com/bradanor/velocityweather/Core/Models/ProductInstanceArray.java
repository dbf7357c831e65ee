/*
 * An APIList of product instances that also carries an optional forecast-run string.
 */
package com.bradanor.velocityweather.Core.Models;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The instances of a tile product; a forecast product also names the run they were issued by.
 */
public class ProductInstanceArray extends APIList<ProductInstance> {

    /**
     * Null when no run was given, which is how an observed product is told apart from a forecast
     * product.
     */
    @Nullable
    public final String forecastIssuedTime;

    public ProductInstanceArray(List<ProductInstance> instances) {
        // Delegates with a null run, so forecastIssuedTime is null for lists built this way.
        this(instances, null);
    }

    public ProductInstanceArray(List<ProductInstance> instances, @Nullable String forecastIssuedTime) {
        // Copies the instances into this list, so later changes to the given list are not seen
        // here.
        super(instances);
        this.forecastIssuedTime = forecastIssuedTime;
    }

    @Nullable
    public String getForecastIssuedTime() {
        return forecastIssuedTime;
    }
}
