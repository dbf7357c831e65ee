package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

// Click listener that dispatches to the map type handler chosen by action
public final class MapTypeSelectionClickListener implements View.OnClickListener {

  public final int action;
  
  public final MapLayerSelectionV2.MapTypeSelectionFragment target;
  
  public MapTypeSelectionClickListener(MapLayerSelectionV2.MapTypeSelectionFragment target, int action) {
    this.action = action;
    this.target = target;
  }
  
  @Override
  public final void onClick(View view) {
    // Actions 0 to 5 map to normal, satellite, hybrid, Baron auto, dark and
    // light. Any other value selects the Baron satellite map.
    switch (action) {
      case 0:
        target.selectNormalMap(view);
        break;
      
      case 1:
        target.selectSatelliteMap(view);
        break;
      
      case 2:
        target.selectHybridMap(view);
        break;
      
      case 3:
        target.selectBaronAutoMap(view);
        break;
      
      case 4:
        target.selectBaronDarkMap(view);
        break;
      
      case 5:
        target.selectBaronLightMap(view);
        break;

      default:
        target.selectBaronSatelliteMap(view);
    }
  }
}
