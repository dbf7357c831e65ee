/*
 * Runs work that needs the loaded map style, chosen by kind. For kind 0 it rebuilds the
 * earthquakes layer's map of feature to quake from the list, filtered by minimum magnitude and
 * age, adds any missing magnitude icon to the style and asks the layer to refresh its source. For
 * any other kind it makes sure the lightning GeoJSON source exists and adds a yellow circle layer
 * through the weather map at the layer's type and z-index. The three constructor objects are cast
 * by kind, so callers must pass them in the matching order.
 */
package p5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorResources;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Style-ready work of two layers. Kind 0 (earthquakes layer, list, oldest date): one feature per
 * quake at least the layer's minimum magnitude and not older than the date, with its magnitude
 * icon. Kind 1 (context, weather map, lightning layer): the lightning source and circle layer.
 */
public final class StyleReadyCallback implements Style.OnStyleLoaded {
    public final Object first;
    public final int kind;
    public final Object second;
    public final Object third;

    public StyleReadyCallback(Object first, int kind, Object second, Object third) {
        this.first = first;
        this.kind = kind;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onStyleLoaded(Style style) {
        if (kind == 0) {
            EarthquakesLayer layer = (EarthquakesLayer) first;
            Date oldest = (Date) third;
            // Cleared first, so quakes that left the list or are now filtered out disappear on
            // refresh.
            layer.quakesByFeature.clear();
            for (Earthquake quake : (List<Earthquake>) second) {
                // A quake with no time is kept whatever its age; for example, with a minimum of
                // 2.5, a 2.4 quake is skipped.
                if (quake.magnitude < layer.minMagnitude || quake.time != null && quake.time.before(oldest)) continue;
                // One icon per whole magnitude; for example, 4.7 and 4.2 share
                // EARTHQUAKE_MAGNITUDE_4.
                String icon = String.format(Locale.US, "EARTHQUAKE_MAGNITUDE_%.0f", Math.floor(quake.magnitude));
                // Added once per style; the icon is drawn from the exact magnitude of the first
                // quake in that band, and later quakes in the band reuse it.
                if (style.getImage(icon) == null) style.addImage(icon, magnitudeIcon(quake.magnitude, layer.getScale()));
                // GeoJSON takes longitude first; the quake's identifier becomes the feature id.
                Feature feature = Feature.fromGeometry(Point.fromLngLat(quake.coordinate.longitude, quake.coordinate.latitude), null, quake.identifier);
                feature.addStringProperty("EARTHQUAKE_MAGNITUDE_ICON_ID_PROPERTY", icon);
                // For example, magnitude 4.73 with a description and a time gives "M 4.7 ", then
                // the description, a newline and the formatted time.
                feature.addStringProperty(EarthquakesLayer.DESCRIPTION_PROPERTY, String.format(Locale.US, "M %.1f %s%s", quake.magnitude,
                        quake.description == null ? "" : quake.description, quake.time == null ? "" : "\n" + layer.dateFormat.format(quake.time)));
                layer.quakesByFeature.put(feature, quake);
            }
            // Called once after the loop, so the source is rebuilt from the whole map rather than
            // once per quake.
            layer.updateSource();
        } else {
            WeatherMapbox weatherMap = (WeatherMapbox) second;
            LightningStrikesLayer layer = (LightningStrikesLayer) third;
            // The source is added only when absent, so a repeated style load does not add it
            // twice.
            if (style.getSource(LightningStrikesLayer.SOURCE_ID) == null) style.addSource(new GeoJsonSource(LightningStrikesLayer.SOURCE_ID));
            // The circle radius is 4 times the screen density; for example, 12 on a density 3.0
            // screen.
            float scale = ((Context) first).getResources().getDisplayMetrics().density;
            CircleLayer circles = new CircleLayer(LightningStrikesLayer.LAYER_ID, LightningStrikesLayer.SOURCE_ID).withProperties(
                    PropertyFactory.circleColor(Color.YELLOW),
                    PropertyFactory.circleRadius(4 * scale));
            weatherMap.addLayer(circles, layer.getLayerType(), layer.getZIndex());
        }
    }

    /** A disc sized and coloured by the magnitude: from 3 (small, yellow) to 8 (large, red). */
    static Bitmap magnitudeIcon(double magnitude, float scale) {
        // m maps magnitudes 3..8 onto 0..1 and clamps anything outside; for example, 5.5 gives
        // 0.5.
        float m = (float) Math.max(0, Math.min(5, magnitude - 3)) / 5;
        // The diameter runs from 10 to 24, times scale; at m 0.5 and scale 2 it is (10 + 7) * 2 =
        // 34 px.
        int size = (int) ((10 + 14 * m) * scale);
        // Green falls from 220 to 0 as m grows, moving the colour from yellow to red; at m 0.5 it
        // is rgb(255, 110, 0).
        return StormVectorResources.getBitmap(size, size, scale, Color.rgb(255, (int) (220 * (1 - m)), 0), false);
    }
}
