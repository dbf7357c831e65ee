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
  public final void onClick(View param1) {
    // Actions 0 to 5 map to normal, satellite, hybrid, Baron auto, dark and
    // light. Any other value selects the Baron satellite map.
    switch (action) {
      case 0:
        target.selectNormalMap(param1);
        break;
      
      case 1:
        target.selectSatelliteMap(param1);
        break;
      
      case 2:
        target.selectHybridMap(param1);
        break;
      
      case 3:
        target.selectBaronAutoMap(param1);
        break;
      
      case 4:
        target.selectBaronDarkMap(param1);
        break;
      
      case 5:
        target.selectBaronLightMap(param1);
        break;

      default:
        target.selectBaronSatelliteMap(param1);
    }
  }
}
