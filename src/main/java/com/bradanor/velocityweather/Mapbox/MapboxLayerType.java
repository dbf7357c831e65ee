/*
 * The options classes set it: PointData for lightning and storm vectors, LineData for alerts,
 * cyclones and plots.
 */
package com.bradanor.velocityweather.Mapbox;

/**
 * Where a layer is stacked in the style: with the filled data (under water and labels), the lines
 * or the points.
 */
public enum MapboxLayerType {
    FilledData,
    LineData,
    PointData
}
