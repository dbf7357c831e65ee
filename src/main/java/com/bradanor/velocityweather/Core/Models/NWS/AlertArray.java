/*
 * A typed APIList of Alert whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class AlertArray extends APIList<Alert> {

    public AlertArray(Collection<? extends Alert> items) {
        super(items);
    }
}
