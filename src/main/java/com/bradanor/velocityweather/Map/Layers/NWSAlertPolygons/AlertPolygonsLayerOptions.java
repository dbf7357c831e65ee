/*
 * Layer options that add one flag, on by default, limiting drawing to the polygons in view.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import com.bradanor.velocityweather.Map.LayerOptions;

/**
 * Settings of the Google map's alert polygons: whether only the polygons in view are drawn.
 */
public class AlertPolygonsLayerOptions extends LayerOptions {
    public boolean drawOnlyVisiblePolygons = true;

    public boolean isDrawOnlyVisiblePolygons() {
        return drawOnlyVisiblePolygons;
    }
}
