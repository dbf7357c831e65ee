/*
 * Builds one SpaghettiPlot per storm from its list of forecast model tracks. Each model gets its
 * name, color and located points. parse returns the base list unwrapped, typed to SpaghettiPlot.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Core.Parsers.Values;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads reports/tropical/spaghetti: a storm's "name" and its "models", each with "name", "color"
 * and "points" (coordinates and time).
 */
public class SpaghettiPlotParser extends Parser {

    @Nullable
    @Override
    public SpaghettiPlot parseDataItem(@NonNull JSONObject json) {
        JSONArray modelsJson = json.optJSONArray("models");
        List<SpaghettiPlotModel> models = new ArrayList<>();
        // The null check in the loop condition lets a missing "models" array give zero iterations
        // instead of an exception.
        for (int m = 0; modelsJson != null && m < modelsJson.length(); m++) {
            JSONObject model = modelsJson.optJSONObject(m);
            // Entries that are not objects are skipped.
            if (model == null) continue;
            List<SpaghettiPlotPoint> points = new ArrayList<>();
            JSONArray pointsJson = model.optJSONArray("points");
            for (int p = 0; pointsJson != null && p < pointsJson.length(); p++) {
                JSONObject point = pointsJson.optJSONObject(p);
                // A point without a coordinate is dropped; its time is kept even when null.
                LatLng coordinate = point == null ? null : Values.coordinate(point);
                if (coordinate != null) points.add(new SpaghettiPlotPoint(coordinate, Values.time(point, "time")));
            }
            // White is the fallback color, and a model is kept even when none of its points
            // survive.
            models.add(new SpaghettiPlotModel(model.optString("name"), Values.color(model, "color", Color.WHITE), points));
        }
        // null only when no model object was found at all; for example, one model with no points
        // still gives a plot.
        return models.isEmpty() ? null : new SpaghettiPlot(json.optString("name"), models);
    }

    @NonNull
    @Override
    public APIList<SpaghettiPlot> parse(@NonNull JSONArray jsonArray) {
        // Returns the base list as is, typed to SpaghettiPlot.
        return super.parse(jsonArray);
    }
}
