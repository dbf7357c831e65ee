/*
 * A typed APIList of MarineZone whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.MarineZone;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class MarineZoneArray extends APIList<MarineZone> {

    public MarineZoneArray(Collection<? extends MarineZone> items) {
        super(items);
    }
}
