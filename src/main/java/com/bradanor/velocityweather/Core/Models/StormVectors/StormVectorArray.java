/*
 * A typed APIList of StormVector whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.StormVectors;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class StormVectorArray extends APIList<StormVector> {
    public StormVectorArray(Collection<? extends StormVector> items) {
        super(items);
    }
}
