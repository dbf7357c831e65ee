/*
 * Binds AviationReportParser to the NOTAMStation and NOTAMArray types by handing the superclass
 * both types' constructors as factories.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.NOTAMStation;
import com.bradanor.velocityweather.Core.Models.Aviation.NOTAMArray;

public class NOTAMStationParser extends AviationReportParser<NOTAMStation, NOTAMArray> {

    public NOTAMStationParser() {
        super(NOTAMStation::new, NOTAMArray::new);
    }
}
