/*
 * A typed APIList of WindsAndTemperatures whose constructor copies the given collection into this
 * new list.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class WindsAndTemperaturesArray extends APIList<WindsAndTemperatures> {

    public WindsAndTemperaturesArray(Collection<? extends WindsAndTemperatures> items) {
        super(items);
    }
}
