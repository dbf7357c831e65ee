/*
 * Fetches the alert polygon list with one text-product request at a time and reports it through
 * ListLoadCallback, so empty or failed answers reach onDataNotAvailable.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Parsers.NWS.AlertPolygonParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Map.Layers.ListLoadCallback;

/**
 * Loads the NWS watches and warnings in force (reports/alertpolygons/all).
 */
public class AlertPolygonsLoader {
    public TextProductRequest<AlertPolygonArray> request;

    public void getAlertPolygons(@NonNull final AlertPolygonsContract.LoadAlertPolygonsCallback callback) {
        // Cancels a request still in flight before replacing it, so request only ever holds the
        // newest one.
        cancel();
        request = new TextProductRequest<>("reports/alertpolygons/all", new APIParameters(), new AlertPolygonParser());
        request.executeAsync(new ListLoadCallback<AlertPolygonArray>(callback::onAlertPolygonsLoaded, callback::onDataNotAvailable));
    }

    public void cancel() {
        // request is not cleared, so cancel() may be called again on a finished or cancelled
        // request.
        if (request != null) request.cancel();
    }
}
