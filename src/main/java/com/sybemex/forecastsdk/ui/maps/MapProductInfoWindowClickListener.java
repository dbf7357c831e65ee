/*
 * Passes each storm vector info-window click from the Map StormVectorsLayer to
 * MapProductController's static handler. It sends the stored controller along with the clicked
 * vector.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayer;

// Forwards storm vector info window clicks to the map product controller
public final class MapProductInfoWindowClickListener implements StormVectorsLayer.OnStormVectorInfowWindowClickListener {

  public final int action;
  
  public final MapProductController target;
  
  public MapProductInfoWindowClickListener(MapProductController target, int action) {
    this.action = action;
    this.target = target;
  }
  
  @Override
  public final void onInfoWindowClick(StormVector vector) {
    MapProductController.onStormVectorInfoWindowClicked(target, vector);
  }
}
