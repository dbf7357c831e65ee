/*
 * A typed APIList of LocalStormReport whose constructor copies the given collection.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class LocalStormReportArray extends APIList<LocalStormReport> {

    public LocalStormReportArray(Collection<? extends LocalStormReport> items) {
        super(items);
    }
}
