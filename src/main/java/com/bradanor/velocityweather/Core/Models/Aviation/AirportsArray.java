/*
 * A typed APIList of Airport whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class AirportsArray extends APIList<Airport> {

    public AirportsArray(Collection<? extends Airport> items) {
        super(items);
    }
}
