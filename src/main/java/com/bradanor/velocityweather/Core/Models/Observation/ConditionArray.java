/*
 * A typed APIList of Condition whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class ConditionArray extends APIList<Condition> {

    public ConditionArray(Collection<? extends Condition> items) {
        super(items);
    }
}
