/*
 * A typed APIList of VolcanicEruption whose constructor copies the given collection into this
 * list.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class VolcanicEruptionArray extends APIList<VolcanicEruption> {

    public VolcanicEruptionArray(Collection<? extends VolcanicEruption> items) {
        super(items);
    }
}
