/*
 * An immutable model track with its name, an int colour, and its points. The points list is kept
 * by reference, so changes to the caller's list are seen here.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import java.util.List;

/**
 * One model's forecast track, drawn in its colour.
 */
public class SpaghettiPlotModel {
    public final String name;
    public final int color;
    public final List<SpaghettiPlotPoint> points;

    public SpaghettiPlotModel(String name, int color, List<SpaghettiPlotPoint> points) {
        this.name = name;
        this.color = color;
        this.points = points;
    }
}
