/*
 * Applies one of eight style-loaded actions to a map layer, using a data payload whose type
 * depends on the kind: a list of buoys, a tile set, a bitmap frame, or a list for plots, storm
 * vectors and cyclones. The layer, payload and kind are fixed at construction. When the style
 * loads, onStyleLoaded casts both the layer and the payload to the types that kind expects. It
 * then either calls a static helper on the layer type or edits the style's layers directly. A
 * layer or payload of the wrong type throws ClassCastException.
 */
package map.layers;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.ArrayList;
import java.util.List;

public final class StyleLoadedTask implements Style.OnStyleLoaded {
    public final int kind;
    public final MapboxLayer layer;
    public final Object data;

    public StyleLoadedTask(MapboxLayer layer, Object parameter, int kind) {
        this.kind = kind;
        this.layer = layer;
        this.data = parameter;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        switch ( kind ) {
            case 0:
                final BuoysLayer buoysLayer = (BuoysLayer) layer;

                final List<Buoy> buoys = (List<Buoy>) data;

                buoysLayer.style = style;

                for (Buoy buoy : buoys) {
                    final Point buoyPoint = Point.fromLngLat(buoy.coordinate.longitude, buoy.coordinate.latitude);
                    // Each feature takes the buoy identifier as its id and carries icon and layer
                    // properties plus a false selected flag, so every buoy added here starts
                    // unselected.
                    final Feature buoyFeature = Feature.fromGeometry(buoyPoint, null, buoy.identifier);
                    buoyFeature.addStringProperty("BUOY_ICON_ID_PROPERTY", "BUOY_ICON_ID");
                    buoyFeature.addStringProperty("LAYER_ID_PROPERTY", "buoy_unclustered_layer");
                    buoyFeature.addBooleanProperty("selected", false);

                    // The map is not cleared here, so features stored by earlier calls stay in it
                    // and are published again below alongside these.
                    buoysLayer.buoyMap.put(buoyFeature, buoy);
                }

                // The source receives every key in buoyMap, so an empty buoy list leaves it
                // showing only the features stored before.
                buoysLayer.geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(buoysLayer.buoyMap.keySet())));
                break;
            case 1:
                PastAndFutureTileProductLayer.addTileSourceAndLayer(((PastAndFutureTileProductLayer) layer), ((TileSet) data), style);
                break;
            case 2: {
                final PastAndFutureTileProductLayer pastAndFutureLayer = (PastAndFutureTileProductLayer) layer;
                final Bitmap bitmap = (Bitmap) data;
                // Show the animation frame and hide the regular tile layer
                final Layer animationLayer = style.getLayer("ID_ANIMATION_LAYER_ID");
                // If the animation layer is absent or no bitmap was given, nothing changes and the
                // regular tile layer keeps its visibility.
                if (animationLayer != null && bitmap != null) {
                    ((ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC")).setImage(bitmap);
                    animationLayer.setProperties(PropertyFactory.visibility("visible"));
                    final Layer tileLayer = style.getLayer(pastAndFutureLayer.layerId);
                    // A missing tile layer is skipped, so the frame is shown without hiding
                    // anything.
                    if (tileLayer != null) {
                        tileLayer.setProperties(PropertyFactory.visibility("none"));
                    }
                }
                break;
            }
            case 3:
                // Kinds 3 and 4 and the default pass the data as a raw List, and its element types
                // are not checked here.
                SpaghettiPlotLayer.addPlotTitles(((SpaghettiPlotLayer) layer), ((List) data), style);
                break;
            case 4:
                StormVectorsLayer.addStormVectors(((StormVectorsLayer) layer), ((List) data), style);
                break;
            case 5: {
                final TileProductLayer tileProductLayer = (TileProductLayer) layer;
                final Bitmap bitmap = (Bitmap) data;
                // Show the animation frame and hide the regular tile layer
                final Layer animationLayer = style.getLayer("ID_ANIMATION_LAYER_ID");
                // These are the same steps as kind 2, but this hides the layer named by the
                // TileProductLayer's layerId.
                if (animationLayer != null && bitmap != null) {
                    ((ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC")).setImage(bitmap);
                    animationLayer.setProperties(PropertyFactory.visibility("visible"));
                    final Layer tileLayer = style.getLayer(tileProductLayer.layerId);
                    if (tileLayer != null) {
                        tileLayer.setProperties(PropertyFactory.visibility("none"));
                    }
                }
                break;
            }
            case 6:
                TileProductLayer.addTileLayer(((TileProductLayer) layer), ((TileSet) data), style);
                break;
            // Any kind outside 0 to 6, including negatives, goes to
            // TropicalCycloneLayer.addCyclones with the data cast to List.
            default:
                TropicalCycloneLayer.addCyclones(((TropicalCycloneLayer) layer), ((List) data), style);
                break;
        }
    }
}
