/*
 * Draws lightning strikes on the map through the GeoJSON source with id LIGHTNINGS_SOURCE_ID. Each
 * strike becomes a point feature carrying its intensity and is kept in strikesByFeature, and each
 * presentation replaces the source's contents with that set. The constructor requests the map
 * style through StyleReadyCallback. After an animation is cancelled, the layer is asked to reload
 * its current state.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import android.content.Context;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;

import p5.StyleReadyCallback;

public class LightningStrikesPresenter implements LightningStrikesContract.Presenter {

    public final LightningStrikesLayer layer;
    public final ConcurrentHashMap<Feature, LightningStrike> strikesByFeature;
    public final WeatherMapbox weatherMap;

    public LightningStrikesPresenter(Context context, WeatherMapbox mWeatherMap, LightningStrikesLayer layer) {
        this.strikesByFeature = new ConcurrentHashMap<>();
        this.weatherMap = mWeatherMap;
        this.layer = layer;
        weatherMap.getMap().getStyle(new StyleReadyCallback(context, 1, mWeatherMap, layer));
    }

    @Override
    public void presentLightningStrikes(List<LightningStrike> observations) {
        // Each call replaces the previous set rather than adding to it.
        strikesByFeature.clear();
        for (LightningStrike obs : observations) {
            // Point.fromLngLat takes longitude first, the reverse of the coordinate's
            // latitude/longitude order.
            Feature f = Feature.fromGeometry(Point.fromLngLat(obs.coordinate.longitude, obs.coordinate.latitude));
            f.addNumberProperty("LIGHTNING_STRIKE_INTENSITY_PROPERTY", obs.intensity);
            strikesByFeature.put(f, obs);
        }

        Style style = weatherMap.getMap().getStyle();
        // If the style or source is not ready, the map is left as it was, though the new features
        // are still kept in the map.
        if (style != null) {

            GeoJsonSource source = style.getSourceAs("LIGHTNINGS_SOURCE_ID");
            if (source != null) {
                source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(strikesByFeature.keySet())));
            }
        }

    }

    @Override
    public void removeLightningStrikes() {
        Style style = weatherMap.getMap().getStyle();

        GeoJsonSource source = style.getSourceAs("LIGHTNINGS_SOURCE_ID");
        if (source != null) {
            // An empty collection clears what is drawn while keeping the source registered.
            source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<Feature>()));
        }
        strikesByFeature.clear();
    }

    @Override
    public void afterCancelAnimation() {
        // Restores the live strikes that the animation replaced or cleared.
        this.layer.loadCurrentState();
    }
}
