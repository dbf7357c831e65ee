/*
 * A typed APIList of MarineForecast whose constructor copies the given collection into this list.
 */
package com.bradanor.velocityweather.Core.Models.MarineZone;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class MarineForecastArray extends APIList<MarineForecast> {

    public MarineForecastArray(Collection<? extends MarineForecast> items) {
        super(items);
    }
}
