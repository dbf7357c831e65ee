/*
 * A typed APIList of NOTAMStation whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class NOTAMArray extends APIList<NOTAMStation> {

    public NOTAMArray(Collection<? extends NOTAMStation> items) {
        super(items);
    }
}
