/*
 * A typed APIList of TFR whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class TFRArray extends APIList<TFR> {

    public TFRArray(Collection<? extends TFR> items) {
        super(items);
    }
}
