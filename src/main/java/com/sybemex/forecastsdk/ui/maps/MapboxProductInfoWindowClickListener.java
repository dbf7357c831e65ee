/*
 * Passes each storm vector info-window click from the Mapbox StormVectorsLayer to
 * MapboxProductController.showStandardVectorInfo. It sends the stored controller along with the
 * clicked vector.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;

// Forwards storm vector info window clicks to the Mapbox product controller
public final class MapboxProductInfoWindowClickListener implements StormVectorsLayer.OnStormVectorInfowWindowClickListener {

  public final int action;
  
  public final MapboxProductController target;
  
  public MapboxProductInfoWindowClickListener(MapboxProductController target, int action) {
    this.action = action;
    this.target = target;
  }
  
  @Override
  public final void onInfoWindowClick(StormVector vector) {
    MapboxProductController.showStandardVectorInfo(target, vector);
  }
}
