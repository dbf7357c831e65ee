/*
 * A typed APIList of Placemark whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class PlacemarkArray extends APIList<Placemark> {

    public PlacemarkArray(Collection<? extends Placemark> items) {
        super(items);
    }
}
