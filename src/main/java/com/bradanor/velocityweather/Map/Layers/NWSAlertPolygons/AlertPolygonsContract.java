/*
 * Callback contract for loading NWS alert polygons: either a polygon array or a notice that none
 * came.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;

public interface AlertPolygonsContract {

    interface LoadAlertPolygonsCallback {
        void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alertPolygons);

        void onDataNotAvailable();
    }
}
