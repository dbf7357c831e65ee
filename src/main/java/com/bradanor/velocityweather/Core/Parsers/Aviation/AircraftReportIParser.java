/*
 * Ties the shared aviation report parsing to AircraftReport items and an AircraftReportsArray
 * result; all field reading lives in AviationReportParser.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.AircraftReport;
import com.bradanor.velocityweather.Core.Models.Aviation.AircraftReportsArray;

public class AircraftReportIParser extends AviationReportParser<AircraftReport, AircraftReportsArray> {

    public AircraftReportIParser() {
        super(AircraftReport::new, AircraftReportsArray::new);
    }
}
