/*
 * A typed APIList of LightningStrike whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class LightningStrikeArray extends APIList<LightningStrike> {

    public LightningStrikeArray(Collection<? extends LightningStrike> items) {
        super(items);
    }
}
