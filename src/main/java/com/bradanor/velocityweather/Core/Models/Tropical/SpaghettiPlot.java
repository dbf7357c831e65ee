/*
 * An immutable pair of a storm's name and its per-model tracks. The models list is stored as
 * given, not copied, so later changes to that list show through here.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;

import java.util.List;

/**
 * The forecast tracks of one storm, one per model.
 */
public class SpaghettiPlot implements APIModel {
    public final String name;
    public final List<SpaghettiPlotModel> models;

    public SpaghettiPlot(String name, List<SpaghettiPlotModel> models) {
        this.name = name;
        this.models = models;
    }
}
