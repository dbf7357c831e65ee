/*
 * Ties AviationReportParser to VolcanicEruption and VolcanicEruptionArray; its constructor passes
 * both types' constructors up as factories, and adds nothing else.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.VolcanicEruption;
import com.bradanor.velocityweather.Core.Models.Aviation.VolcanicEruptionArray;

public class VolcanicEruptionParser extends AviationReportParser<VolcanicEruption, VolcanicEruptionArray> {

    public VolcanicEruptionParser() {
        super(VolcanicEruption::new, VolcanicEruptionArray::new);
    }
}
