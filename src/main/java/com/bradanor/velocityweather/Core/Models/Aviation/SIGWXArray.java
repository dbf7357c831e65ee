/*
 * A typed APIList of SIGWX whose constructor copies the given items.
 */
package com.bradanor.velocityweather.Core.Models.Aviation;

import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.Collection;

public class SIGWXArray extends APIList<SIGWX> {

    public SIGWXArray(Collection<? extends SIGWX> items) {
        super(items);
    }
}
