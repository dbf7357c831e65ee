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
    // Actions 0 to 5 map to normal, the primary layer placeholder, hybrid, Baron auto, dark and
    // light. Any other value selects the Baron satellite map.
    switch (action) {
      case 0:
        MapLayerSelectionV2.MapTypeSelectionFragment.selectNormalMap(target, param1);
        break;
      
      case 1:
        MapLayerSelectionV2.MapTypeSelectionFragment.onPrimaryLayerButtonClickedPlaceholder(target, param1);
        break;
      
      case 2:
        MapLayerSelectionV2.MapTypeSelectionFragment.selectHybridMap(target, param1);
        break;
      
      case 3:
        MapLayerSelectionV2.MapTypeSelectionFragment.selectBaronAutoMap(target, param1);
        break;
      
      case 4:
        MapLayerSelectionV2.MapTypeSelectionFragment.selectBaronDarkMap(target, param1);
        break;
      
      case 5:
        MapLayerSelectionV2.MapTypeSelectionFragment.selectBaronLightMap(target, param1);
        break;

      default:
        MapLayerSelectionV2.MapTypeSelectionFragment.selectBaronSatelliteMap(target, param1);
    }
  }
}
