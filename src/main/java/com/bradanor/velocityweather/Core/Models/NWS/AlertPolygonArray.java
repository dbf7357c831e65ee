/*
 * A typed APIList of AlertPolygon whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class AlertPolygonArray extends APIList<AlertPolygon> {

    public AlertPolygonArray(Collection<? extends AlertPolygon> items) {
        super(items);
    }
}
