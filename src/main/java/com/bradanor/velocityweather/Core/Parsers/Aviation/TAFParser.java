/*
 * Fits AviationReportParser to TAF and TAFArray by passing it method references to their
 * constructors.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.TAF;
import com.bradanor.velocityweather.Core.Models.Aviation.TAFArray;

public class TAFParser extends AviationReportParser<TAF, TAFArray> {

    public TAFParser() {
        super(TAF::new, TAFArray::new);
    }
}
