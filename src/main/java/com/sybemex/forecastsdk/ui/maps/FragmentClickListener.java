/*
 * Sends a view click to a static handler on the target fragment, chosen by the action code. The
 * target must be an instance of the class that matches its action code, or the cast throws
 * ClassCastException.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

import androidx.fragment.app.Fragment;

// Click listener that dispatches to the fragment handler chosen by action
public final class FragmentClickListener implements View.OnClickListener {

  public final int action;
  
  public final Fragment target;
  
  public FragmentClickListener(int action, Fragment target) {
    this.action = action;
    this.target = target;
  }
  
  @Override
  public final void onClick(View view) {
    // Action 0 goes to MapLayerSelectionDialog and 2 goes to BSMapFragment_Tablet. Any other value
    // goes to SimpleMapFragment, for example the 3 that SimpleMapFragment passes for its overlay.
    switch (action) {
      case 0:
          MapLayerSelectionDialog.handleOkClick((MapLayerSelectionDialog) target, view);
          break;
      
      case 2:
          BSMapFragment_Tablet.onPlacesButtonClicked((BSMapFragment_Tablet) target, view);
          break;

      default:
        SimpleMapFragment.handleTransparentImageClick((SimpleMapFragment) target, view);
    }
  }
}
