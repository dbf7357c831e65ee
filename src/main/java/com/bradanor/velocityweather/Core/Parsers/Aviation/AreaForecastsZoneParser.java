/*
 * Ties the shared aviation report parsing to AreaForecastsZone items and an AreaForecastZonesArray
 * result; all field reading lives in AviationReportParser.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import com.bradanor.velocityweather.Core.Models.Aviation.AreaForecastsZone;
import com.bradanor.velocityweather.Core.Models.Aviation.AreaForecastZonesArray;

public class AreaForecastsZoneParser extends AviationReportParser<AreaForecastsZone, AreaForecastZonesArray> {

    public AreaForecastsZoneParser() {
        super(AreaForecastsZone::new, AreaForecastZonesArray::new);
    }
}
