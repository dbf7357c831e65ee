/*
 * Sends each callback to the wrapped target, casting it to the type that callback needs. An entry
 * click treats it as a LocationConditionsDialog, and a map load treats it as an
 * OnWeatherMapReadyCallback. A target of any other type makes the cast throw ClassCastException.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;

// Forwards entry clicks and map loads to the wrapped target
public final class DelegatingListener implements LocationConditionsDialog.OnEntryClickListener, WeatherMapbox.OnWeatherMapLoadListener {

  public final Object target;

  public DelegatingListener(Object target) {
    this.target = target;
  }
  
  @Override
  public final void onClick(LocationConditionsDialog.Entry entry) {
    // The static helper gets the dialog passed in, because it cannot be called on this listener.
    LocationConditionsDialog.handleEntryClick((LocationConditionsDialog) target, entry);
  }

  @Override
  public final void onMapLoaded(WeatherMapbox map) {
    ((OnWeatherMapReadyCallback) target).onWeatherMapLoaded(map);
  }
}
