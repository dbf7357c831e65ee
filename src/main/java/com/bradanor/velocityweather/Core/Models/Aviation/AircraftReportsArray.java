/*
 * A typed APIList of AircraftReport whose constructor copies the given collection into this list.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class AircraftReportsArray extends APIList<AircraftReport> {

    public AircraftReportsArray(Collection<? extends AircraftReport> items) {
        super(items);
    }
}
