// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the GeoJSON it is given, as the SDK does: changing a feature afterwards does not
 * change the source until it is set again. No clustering.
 */
public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private String json = FeatureCollection.fromFeatures(new ArrayList<>()).toJson();

    public GeoJsonSource(String id) {
        this(id, (GeoJsonOptions) null);
    }

    public GeoJsonSource(String id, @Nullable GeoJsonOptions options) {
        super(id);
        this.options = options;
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id);
        setGeoJson(feature);
    }

    public void setGeoJson(@NonNull FeatureCollection features) {
        json = features.toJson();
    }

    public void setGeoJson(@NonNull Feature feature) {
        setGeoJson(FeatureCollection.fromFeature(feature));
    }

    public void setGeoJson(@NonNull Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    /** Copies of the features that pass the filter (all of them when it is null). */
    @NonNull
    public List<Feature> querySourceFeatures(@Nullable Expression filter) {
        List<Feature> out = new ArrayList<>();
        List<Feature> features = FeatureCollection.fromJson(json).features();
        for (Feature feature : features != null ? features : out) {
            // A filter that uses any operator evaluate does not know gives null and so drops every
            // feature; the SDK evaluates the whole expression language.
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(feature))) {
                out.add(feature);
            }
        }
        return out;
    }
}
