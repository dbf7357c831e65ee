/*
 * Sends a click to one of three handlers on MapLayerSelectionV2, chosen by the action code. The
 * constructor takes the target first and the action second, the reverse of FragmentClickListener.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

// Click listener that dispatches to the MapLayerSelectionV2 handler chosen by action
public final class MapLayerSelectionClickListener implements View.OnClickListener {

  public final int action;
  
  public final MapLayerSelectionV2 target;
  
  public MapLayerSelectionClickListener(MapLayerSelectionV2 target, int action) {
    this.action = action;
    this.target = target;
  }
  
  @Override
  public final void onClick(View view) {
    // Action 0 calls the primary layer handler and 1 calls the secondary one. Any other value
    // calls the map options handler.
    switch (action) {
      case 0:
        target.onPrimaryLayerButtonClicked(view);
        break;
      
      case 1:
        target.onSecondaryLayerButtonClicked(view);
        break;

      default:
        target.onMapOptionsButtonClicked(view);
    }
  }
}
