/*
 * Specializes AviationReportParser for WindsAndTemperatures and WindsAndTemperaturesArray by
 * handing the superclass a constructor reference for each type; no parsing logic is added here.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.WindsAndTemperatures;
import com.bradanor.velocityweather.Core.Models.Aviation.WindsAndTemperaturesArray;

public class WindsAndTemperaturesAloftParser extends AviationReportParser<WindsAndTemperatures, WindsAndTemperaturesArray> {

    public WindsAndTemperaturesAloftParser() {
        super(WindsAndTemperatures::new, WindsAndTemperaturesArray::new);
    }
}
