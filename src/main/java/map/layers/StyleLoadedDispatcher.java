/*
 * Runs one style-loaded action on a map layer, chosen by an integer kind that is fixed at
 * construction. When the map style finishes loading, onStyleLoaded casts the layer to the type
 * that kind expects and passes it, with the style, to that type's handler.
 */
package map.layers;

import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.MetarPin.MetarPinLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.MetarPinsLayer;
import com.mapbox.mapboxsdk.maps.Style;

public final class StyleLoadedDispatcher implements Style.OnStyleLoaded {
    public final int kind;
    public final MapboxLayer layer;

    public StyleLoadedDispatcher(MapboxLayer layer, int kind) {
        this.kind = kind;
        this.layer = layer;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        // Kinds 0 to 3 each select one layer type, and any other value, including negatives, takes
        // the default path. A layer that does not match its kind's type throws ClassCastException.
        switch ( kind ) {
            case 0:
                BuoysLayer.onBuoysLoaded(((BuoysLayer) layer), style);
                break;
            case 1:
                EarthquakesLayer.addLayerToStyle(((EarthquakesLayer) layer), style);
                break;
            case 2:
                MetarPinLayer.initStyle(((MetarPinLayer) layer), style);
                break;
            case 3:
                AlertPolygonsLayer.removeAlertPolygonLayers(((AlertPolygonsLayer) layer), style);
                break;
            default:
                ((MetarPinsLayer) layer).addPinIcons(style);
                break;
        }
    }
}
