/*
 * A typed APIList of Ship whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class ShipArray extends APIList<Ship> {

    public ShipArray(Collection<? extends Ship> items) {
        super(items);
    }
}
