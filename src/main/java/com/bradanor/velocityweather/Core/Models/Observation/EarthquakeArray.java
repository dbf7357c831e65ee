/*
 * A typed APIList of Earthquake whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class EarthquakeArray extends APIList<Earthquake> {

    public EarthquakeArray(Collection<? extends Earthquake> items) {
        super(items);
    }
}
