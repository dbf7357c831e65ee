/*
 * A typed APIList of AirSigMet. The constructor copies the given collection, so later changes to
 * that collection are not seen here.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class AirSigMetArray extends APIList<AirSigMet> {

    public AirSigMetArray(Collection<? extends AirSigMet> items) {
        super(items);
    }
}
