/*
 * Ties the shared aviation report parsing to Airport items and an AirportsArray result; all field
 * reading lives in AviationReportParser.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.Airport;
import com.bradanor.velocityweather.Core.Models.Aviation.AirportsArray;

public class AirportParser extends AviationReportParser<Airport, AirportsArray> {

    public AirportParser() {
        super(Airport::new, AirportsArray::new);
    }
}
