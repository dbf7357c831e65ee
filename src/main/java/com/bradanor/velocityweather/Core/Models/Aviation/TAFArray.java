/*
 * A typed APIList of TAF whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class TAFArray extends APIList<TAF> {

    public TAFArray(Collection<? extends TAF> items) {
        super(items);
    }
}
