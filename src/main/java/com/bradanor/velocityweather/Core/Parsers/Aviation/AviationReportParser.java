/*
 * Shares one field-reading routine among every aviation report kind. Each subclass passes only two
 * functions: a factory for its empty model and a converter that wraps the generic list in its
 * typed array. parseDataItem fills a fresh model for each JSON object. parse runs the base array
 * parsing and then hands that list to the converter, so subclasses never override either method.
 */
package com.bradanor.velocityweather.Core.Parsers.Aviation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Aviation.AviationReport;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;

import java.util.function.Function;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one kind of aviation report ({"id", "name", "coordinates", "time", "text"}) into its
 * model and list.
 */
public abstract class AviationReportParser<M extends AviationReport, L extends APIList<M>> extends Parser {

    /**
     * Called once per accepted item, so every report gets its own new instance.
     */
    public final Supplier<M> model;
    /**
     * Wraps the list from the base parse into the subclass's array type.
     */
    public final Function<APIList<M>, L> list;

    protected AviationReportParser(Supplier<M> model, Function<APIList<M>, L> list) {
        this.model = model;
        this.list = list;
    }

    @Nullable
    @Override
    public M parseDataItem(@NonNull JSONObject jsonObject) {
        // The id is the only required key; the other fields are read even when absent.
        if (!jsonObject.has("id")) {
            return null;
        }
        M report = model.get();
        report.identifier = jsonObject.optString("id");
        report.name = Values.string(jsonObject, "name");
        report.coordinate = Values.coordinate(jsonObject);
        report.time = Values.time(jsonObject, "time");
        report.text = Values.string(jsonObject, "text");
        return report;
    }

    @NonNull
    @Override
    public L parse(@NonNull JSONArray jsonArray) {
        // The base parse is typed as a plain APIList, so the cast is what lets the subclass
        // converter receive it as a list of M.
        return list.apply((APIList<M>) super.parse(jsonArray));
    }
}
