/*
 * Builds a LocalStormReport from one report object, taking its position as the only required
 * field, and wraps the base list in a LocalStormReportArray.
 */
package com.bradanor.velocityweather.Core.Parsers.Observation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReport;
import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReportArray;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalStormReportParser extends Parser {

    @Nullable
    @Override
    public LocalStormReport parseDataItem(@NonNull JSONObject jsonObject) {
        LocalStormReport report = new LocalStormReport();
        report.coordinate = Values.coordinate(jsonObject);
        // A report with no coordinate gives null.
        if (report.coordinate == null) {
            return null;
        }
        // Type, time and remarks are read even when absent, so a located report is always kept.
        report.type = Values.string(jsonObject, "type");
        report.time = Values.time(jsonObject, "time");
        report.remarks = Values.string(jsonObject, "remarks");
        return report;
    }

    @NonNull
    @Override
    public LocalStormReportArray parse(@NonNull JSONArray jsonArray) {
        return new LocalStormReportArray(super.parse(jsonArray));
    }
}
