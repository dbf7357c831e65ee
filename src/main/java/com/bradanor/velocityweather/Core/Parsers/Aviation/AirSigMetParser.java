/*
 * Ties the shared aviation report parsing to AirSigMet items and an AirSigMetArray result; all
 * field reading lives in AviationReportParser.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.AirSigMet;
import com.bradanor.velocityweather.Core.Models.Aviation.AirSigMetArray;

public class AirSigMetParser extends AviationReportParser<AirSigMet, AirSigMetArray> {

    public AirSigMetParser() {
        super(AirSigMet::new, AirSigMetArray::new);
    }
}
