/*
 * A typed APIList of AreaForecastsZone whose constructor copies the given collection into this
 * list.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class AreaForecastZonesArray extends APIList<AreaForecastsZone> {

    public AreaForecastZonesArray(Collection<? extends AreaForecastsZone> items) {
        super(items);
    }
}
