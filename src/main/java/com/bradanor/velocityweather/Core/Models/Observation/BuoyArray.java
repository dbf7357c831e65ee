/*
 * A typed APIList of Buoy whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class BuoyArray extends APIList<Buoy> {

    public BuoyArray(Collection<? extends Buoy> items) {
        super(items);
    }
}
