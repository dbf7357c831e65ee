/*
 * Draws storm vectors from a loader onto a Mapbox style. Each drawn storm that has a fan gets a
 * thin track line, and every drawn storm gets a type-coloured icon in one shared titles source.
 * Selecting a storm adds a highlighted icon, the cone outline and fill, nearby city dots and an
 * info-window bubble image. onCreate reads the display types and asks the loader for storms;
 * onStormVectorsLoaded keeps the list and, once the style is ready, hands it to addStormVectors.
 * The markers map, the titles source and the style are shared state: refreshSource republishes
 * every collected marker, and removeOverlayLayers with clearSelectedStormVector undo the selection
 * before each new selection and on deselect or destroy.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorResources;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.fillColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAnchor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconIgnorePlacement;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

/**
 * Acts as the callback for both the storm list and the city requests, so the loader reports both
 * kinds of result straight back into this layer.
 */
public abstract class StormVectorsLayer extends MapboxLayer implements StormVectorsLayerContract.LoadStormVectorsCallback, StormVectorsLayerContract.LoadCitiesCallback {
    /**
     * Base of every per-storm line id; lineIdPrefix appends the layer prefix and an underscore,
     * and the storm identifier follows.
     */
    protected static final String STORM_VECTOR_LINE_ID = "storm_vector_line_";

    /**
     * Set in onCreate from getLoader and cleared on destroy; onSelectMarker also uses it to
     * request cities for the selected storm.
     */
    protected StormVectorsLayerContract.Loader loader;
    /**
     * The storm matched by the last onSelectMarker call, or null; clearSelectedStormVector uses
     * its identifier to find the bubble image to remove.
     */
    protected StormVector selectedStormVector;
    /**
     * The shared titles source; it stays null until addStormVectors runs, which keeps
     * refreshSource a no-op before then.
     */
    protected GeoJsonSource source;
    public OnStormVectorInfowWindowClickListener infoWindowClickListener;
    /**
     * Captured by addStormVectors; onSelectMarker, clearSelectedStormVector and onCitiesLoaded
     * read it to add or remove images and sources.
     */
    protected Style style;
    /**
     * Storm types to draw; onCreate must set it before addStormVectors runs, since every storm's
     * type is checked against it.
     */
    public List<String> displayTypes;
    /**
     * Full list as last delivered by the loader, including types not drawn; click and selection
     * handling look storms up here by identifier.
     */
    protected List<StormVector> stormVectors = new ArrayList<>();

    /**
     * These initialisers call the abstract layerPrefix while the base class is being constructed,
     * before subclass fields are assigned, so a subclass must return its prefix without relying on
     * its own instance fields.
     */
    protected final String STORM_VECTOR_TITLES_SOURCE_ID = String.format("%s_storm_vector_titles_source", layerPrefix());
    protected final String STORM_VECTOR_CITIES_ID = String.format("%s_storm_vector_cities_source", layerPrefix());
    protected final String STORM_VECTOR_SELECTED_TITLE_ID = String.format("%s_storm_vector_selected_title", layerPrefix());
    protected final String STORM_VECTOR_TITLES_LAYER_ID = String.format("%s_storm_vector_titles_layer", layerPrefix());
    protected final String STORM_VECTOR_CONE_BORDER_ID = String.format("%s_storm_vector_cone_border", layerPrefix());
    protected final String STORM_VECTOR_CONE_ID = String.format("%s_storm_vector_cone", layerPrefix());

    /**
     * Feature property keys, prefixed so features of separate layer instances do not share keys;
     * the symbol layers read the icon key through the "{key}" token passed to iconImage.
     */
    protected final String STORM_VECTOR_ID_PROPERTY = String.format("%s_storm_vector_id", layerPrefix());
    protected final String STORM_VECTOR_ICON_PROPERTY = String.format("%s_storm_vector_icon_property", layerPrefix());
    protected final String STORM_VECTOR_TYPE_PROPERTY = String.format("%s_storm_vector_type_property", layerPrefix());
    protected final String STORM_VECTOR_IMAGE_PREFIX = String.format("%s_storm_vector_callout_image", layerPrefix());

    /**
     * Maps each drawn storm's titles feature to its storm; the key set is exactly what
     * refreshSource publishes, and entries persist across addStormVectors calls until removed or
     * cleared.
     */
    protected final Map<Feature, StormVector> markers = new ConcurrentHashMap<>();

    @Override
    public void onCreate(MapboxLayerOptions options)
    {
        // The display types come from these options and are stored before the request, because
        // addStormVectors filters on them.
        StormVectorsLayerOptions vectorsOptions = Preconditions.checkInstanceOf(options, StormVectorsLayerOptions.class);
        displayTypes = vectorsOptions.displayTypes;
        loader = getLoader();
        // Results return through onStormVectorsLoaded or onDataNotAvailable.
        loader.getStormVectors(this);
    }

    @Override
    public void onStormVectorsLoaded(@NonNull List<StormVector> stormVectors) {
        // The list is kept even when there is no map yet, so later clicks and selections can still
        // resolve identifiers.
        this.stormVectors = new ArrayList<>(stormVectors);
        if (getMapboxMap() != null) {
            // Drawing waits until the style is loaded; when getMapboxMap returns null nothing is
            // drawn here.
            getMapboxMap().getStyle(loadedStyle -> addStormVectors(this, stormVectors, loadedStyle));
        }
    }

    @Override
    public void onDataNotAvailable() {

    }

    /**
     * Static, so it receives the layer explicitly and writes that layer's style, source and
     * markers. For each displayed storm whose line source is absent it adds a track line when the
     * storm has a fan and records a titles feature, then either refreshes the existing titles
     * source or creates that source with its symbol layer.
     */
    public static void addStormVectors(StormVectorsLayer stormVectorsLayer, @NonNull List<StormVector> stormVectors, Style style) {
        stormVectorsLayer.style = style;

        for (StormVector storm : stormVectors) {

            // The per-storm line source is what marks a storm as already drawn; a storm without a
            // fan creates no such source, so it passes this check again on later calls.
            if (stormVectorsLayer.displayTypes.contains(storm.type) && style.getSource(stormVectorsLayer.lineIdPrefix() + storm.identifier) == null) {
                if (storm.fan != null) {
                    // Fan arrow points are converted from latitude/longitude pairs into GeoJSON
                    // points, which take longitude first.
                    List<Point> points = new ArrayList<>(storm.fan.arrowPoints.size());
                    for (LatLng coord : storm.fan.arrowPoints) {
                        points.add(Point.fromLngLat(coord.longitude, coord.latitude));
                    }

                    com.mapbox.geojson.Feature f = com.mapbox.geojson.Feature.fromGeometry(com.mapbox.geojson.LineString.fromLngLats(points));

                    GeoJsonSource source = new GeoJsonSource(stormVectorsLayer.lineIdPrefix() + storm.identifier, FeatureCollection.fromFeatures(new Feature[]{f}));
                    // Layer and source share one id built from lineIdPrefix, which lets onDestroy
                    // remove both by matching that prefix as a substring.
                    LineLayer layer = new LineLayer(source.getId(), source.getId());
                    // A null type gives a transparent line; width follows the display scale, so
                    // scale 2.0 draws a 2.0 wide line.
                    layer.withProperties(lineColor(storm.type != null ? Resources.vectorColors.get(storm.type) : Color.TRANSPARENT),
                            lineWidth(1.0f * stormVectorsLayer.getScale()),
                            lineCap(Property.LINE_CAP_SQUARE));

                    stormVectorsLayer.style.addSource(source);
                    stormVectorsLayer.weatherMap.addLayer(layer, stormVectorsLayer.layerType, stormVectorsLayer.zIndex);
                }

                // Icon edge in pixels, truncated by the cast: scale 1.5 gives 18, scale 2.0 gives
                // 24.
                int size = (int) (12 * stormVectorsLayer.getScale());

                // One image per storm type, shared by all storms of that type and added only when
                // the style lacks it; the false flag asks for the unselected look, while
                // onSelectMarker passes true.
                String imageId = String.format("storm_vector_image_%s", storm.type);
                Bitmap image = StormVectorResources.getBitmap(size, size, stormVectorsLayer.getScale(), Resources.vectorColors.get(storm.type), false);

                com.google.android.gms.maps.model.LatLng coordinate = storm.coordinate;
                com.mapbox.mapboxsdk.geometry.LatLng latLng = new com.mapbox.mapboxsdk.geometry.LatLng(coordinate.latitude, coordinate.longitude);
                // The storm identifier becomes the feature id, which onInfoWindowClick and
                // onSelectMarker compare against storm identifiers.
                com.mapbox.geojson.Feature feature = com.mapbox.geojson.Feature.fromGeometry(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()), null, storm.identifier);
                feature.addStringProperty(stormVectorsLayer.STORM_VECTOR_ID_PROPERTY, storm.identifier);
                feature.addStringProperty(stormVectorsLayer.STORM_VECTOR_ICON_PROPERTY, imageId);
                feature.addStringProperty(stormVectorsLayer.STORM_VECTOR_TYPE_PROPERTY, storm.type);
                stormVectorsLayer.markers.put(feature, storm);

                if (style.getImage(imageId) == null) {
                    style.addImage(imageId, image);
                }
            }
        }

        // All collected markers, including ones from earlier calls, go into one titles source,
        // which the layer keeps for refreshSource().
        if (style.getSource(stormVectorsLayer.STORM_VECTOR_TITLES_SOURCE_ID) instanceof GeoJsonSource && style.getLayer(stormVectorsLayer.STORM_VECTOR_TITLES_LAYER_ID) != null) {
            // An existing titles source is refreshed with the full marker set rather than rebuilt,
            // so storms from earlier calls stay visible.
            stormVectorsLayer.source = (GeoJsonSource) style.getSource(stormVectorsLayer.STORM_VECTOR_TITLES_SOURCE_ID);
            stormVectorsLayer.refreshSource();
            return;
        }
        // Assigned to the field in the same step so refreshSource can update it later.
        GeoJsonSource source = stormVectorsLayer.source = new GeoJsonSource(stormVectorsLayer.STORM_VECTOR_TITLES_SOURCE_ID);
        List<com.mapbox.geojson.Feature> features = new ArrayList<>(stormVectorsLayer.markers.keySet());
        source.setGeoJson(FeatureCollection.fromFeatures(features));

        SymbolLayer layer = new SymbolLayer(stormVectorsLayer.STORM_VECTOR_TITLES_LAYER_ID, source.getId());
        // Each feature picks its icon from its own icon property; overlap and placement checks are
        // ignored so every storm icon shows even when icons crowd together.
        layer.setProperties(iconImage("{" + stormVectorsLayer.STORM_VECTOR_ICON_PROPERTY + "}"),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(true),
                iconAllowOverlap(true));

        stormVectorsLayer.weatherMap.addLayer(layer, stormVectorsLayer.layerType, stormVectorsLayer.zIndex);
        style.addSource(source);
    }

    public void setOnStormVectorInfowWindowClickListener(@Nullable OnStormVectorInfowWindowClickListener clickListener) {
        infoWindowClickListener = clickListener;
    }

    @Override
    public void onDestroy() {
        // Teardown order matters: the titles source is emptied through refreshSource while the
        // field is still set, then selection overlays and the bubble image go, then every track
        // line by prefix, then the titles layer and source; source is nulled last so later
        // refreshSource calls do nothing.
        loader = null;

        markers.clear();
        refreshSource();

        clearSelectedStormVector();
        removeOverlayLayers();

        weatherMap.removeLayerWithSubstringId(lineIdPrefix());
        weatherMap.removeSourceWithSubstringId(lineIdPrefix());

        weatherMap.removeLayerWithId(STORM_VECTOR_TITLES_LAYER_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_TITLES_SOURCE_ID);

        source = null;
        infoWindowClickListener = null;
    }

    @Override
    public void onInfoWindowClick(Feature feature, PointF screenPosition, PointF clickPosition) {
        // Linear search by identifier; a click on a feature with no matching storm, or with no
        // listener set, is ignored.
        StormVector vector = null;
        for (StormVector storm : stormVectors) {
            if (storm.identifier.equals(feature.id())) {
                vector = storm;
                break;
            }
        }

        if (vector != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(vector);
        }
    }

    @Override
    public String getLayerId() {
        return STORM_VECTOR_TITLES_LAYER_ID;
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {

        // Earlier overlays and the bubble image are dropped first, because the selected marker,
        // cone and cities reuse fixed ids that must be free before they are added again.
        removeOverlayLayers();
        clearSelectedStormVector();

        for (StormVector vector : stormVectors) {
            if (vector.identifier.equals(feature.id())) {
                selectedStormVector = vector;
                break;
            }
        }

        // The tapped feature's type picks the selected icon; a feature without this property
        // yields null, which String.format writes as "null" in the image id.
        String type = feature.getStringProperty(STORM_VECTOR_TYPE_PROPERTY);
        String newImageId = String.format("selected_storm_image_%s", type);

        // The highlighted copy keeps only the geometry plus new id and icon properties, and is
        // drawn in its own source at zIndex + 0.2, above the titles icons.
        Feature newFeature = Feature.fromGeometry(feature.geometry());
        newFeature.addStringProperty(STORM_VECTOR_ID_PROPERTY, String.format("selected_storm_%s", feature.id()));
        newFeature.addStringProperty(STORM_VECTOR_ICON_PROPERTY, newImageId);

        GeoJsonSource source = new GeoJsonSource(STORM_VECTOR_SELECTED_TITLE_ID);
        source.setGeoJson(FeatureCollection.fromFeature(newFeature));

        SymbolLayer markerLayer = new SymbolLayer(STORM_VECTOR_SELECTED_TITLE_ID, source.getId());
        markerLayer.setProperties(iconImage("{" + STORM_VECTOR_ICON_PROPERTY + "}"),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(true),
                iconAllowOverlap(true));

        weatherMap.addLayer(markerLayer, layerType, zIndex + 0.2f);
        style.addSource(source);

        // The selected icon (true flag) is built once per type and then stays in the style across
        // selections.
        if (style.getImage(newImageId) == null) {
            int size = (int) (12 * getScale());
            Bitmap image = StormVectorResources.getBitmap(size, size, getScale(), Resources.vectorColors.get(type), true);
            style.addImage(newImageId, image);
        }

        // The outline runs left cone point, origin, right cone point, drawing both sides of the
        // cone as one open line.
        String id = STORM_VECTOR_CONE_BORDER_ID;
        if (selectedStormVector != null && selectedStormVector.fan != null) {
            List<Point> bpoints = new ArrayList<>();
            com.google.android.gms.maps.model.LatLng p = selectedStormVector.fan.leftConePoint;
            bpoints.add(Point.fromLngLat(p.longitude, p.latitude));
            p = selectedStormVector.fan.fromPoint;
            bpoints.add(Point.fromLngLat(p.longitude, p.latitude));
            p = selectedStormVector.fan.rightConePoint;
            bpoints.add(Point.fromLngLat(p.longitude, p.latitude));

            GeoJsonSource borderSource = new GeoJsonSource(id);
            borderSource.setGeoJson(FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(LineString.fromLngLats(bpoints))}));
            LineLayer borderLayer = new LineLayer(id, borderSource.getId());
            borderLayer.setProperties(lineColor(Resources.vectorColors.get(selectedStormVector.type)),
                    lineWidth(getScale()));

            weatherMap.addLayer(borderLayer, layerType, zIndex + 0.2f);
            style.addSource(borderSource);
        }

        // polygonPoints form the single outer ring; argb alpha 50 of 255 shades the cone black at
        // about 20% opacity.
        id = STORM_VECTOR_CONE_ID;
        if (selectedStormVector != null && selectedStormVector.fan != null) {
            List<Point> points = new ArrayList<>();
            for (com.google.android.gms.maps.model.LatLng coord : selectedStormVector.fan.polygonPoints) {
                points.add(Point.fromLngLat(coord.longitude, coord.latitude));
            }

            List<List<Point>> temp = new ArrayList<>();
            temp.add(points);

            GeoJsonSource polygonBorderSource = new GeoJsonSource(id);
            polygonBorderSource.setGeoJson(Polygon.fromLngLats(temp));

            FillLayer poloygonBorderLayer = new FillLayer(id, polygonBorderSource.getId());
            poloygonBorderLayer.setProperties(fillColor(Color.argb(50, 0, 0, 0)));

            weatherMap.addLayer(poloygonBorderLayer, layerType, zIndex + 0.2f);
            style.addSource(polygonBorderSource);
        }

        // Cities arrive asynchronously through onCitiesLoaded; none are asked for when no
        // identifier matched.
        if (selectedStormVector != null) loader.requestCities(selectedStormVector, this);

        // The bubble is built only when this layer uses info windows and some storm matched the
        // tapped feature.
        if (isUseInfoWindow() && selectedStormVector != null) {
            // Named by the feature id, which equals the selected identifier, so
            // clearSelectedStormVector removes this same image and the bubble is rebuilt on each
            // selection.
            String infoImageId = String.format("%s_%s", STORM_VECTOR_IMAGE_PREFIX, feature.id());

            if (style.getImage(infoImageId) == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                StormVector vector = selectedStormVector;
                // Inflated without a parent only to be rendered into a bitmap by SymbolGenerator
                // further down.
                View view = inflater.inflate(R.layout.wm_mapbox_info_window_layout, null);

                TextView title = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_title);
                TextView subtitle = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle);

                // The weather and arrow images are hidden for storm vectors.
                ImageView weatherImage = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
                ImageView arrowImage = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);
                weatherImage.setVisibility(View.GONE);
                arrowImage.setVisibility(View.GONE);

                // The speed text stays "New" when speed is missing or its source value is zero;
                // otherwise it reads as the direction description, a dash and the speed with no
                // decimals.
                String speedString = "New";
                if (vector.speed != null && vector.speed.getSourceValue() != 0d) {
                    try {
                        speedString = String.format(Locale.US, "%s-%.0f", vector.getWindDirectionDescription(), vector.speed.getValue(Units.KilometerPerHour, Units.MilePerHour));
                    } catch (Exception ex) {
                        // The fallback treats the source value as metres per second: times 3600
                        // gives metres per hour, and times 0.000621371192 gives miles per hour,
                        // truncated, so 10 becomes 22.
                        int speedMph = (int) ((vector.speed.getSourceValue() * 60 * 60 * .000621371192));
                        speedString = String.format("%s-%s", vector.getWindDirectionDescription(), speedMph);
                        ex.printStackTrace();
                    }
                }

                // Characters 4 and 5 of the identifier, upper-cased, so identifiers need at least
                // six characters; for example "abcdef12" gives "EF".
                String sub = vector.identifier.substring(4, 6).toUpperCase();
                // For example type Hail, code "EF" and speed "New" give the title: Hail "EF" New.
                title.setText(String.format("%s \"%s\" %s", vector.type, sub, speedString));

                String subtitleS = "";
                // These five types list reflectivity, VIL, BTI and shear rate; every other type
                // lists reflectivity, height, top, VIL and the hail figures.
                if (TextUtils.equals(vector.type, "Tornado High") || TextUtils.equals(vector.type, "Tornado Low") || TextUtils.equals(vector.type, "High winds") || TextUtils.equals(vector.type, "Extreme Hail") || TextUtils.equals(vector.type, "Hail")) {
                    if (vector.maxReflectivity != null) {
                        subtitleS += "Max ";
                        subtitleS += vector.maxReflectivity;
                    }

                    if (vector.vil != null) {
                        subtitleS += "\nVIL ";
                        subtitleS += vector.vil;
                    }

                    // A zero BTI is left out; any other value is shown with one decimal in US
                    // format, so 1.27 becomes "1.3".
                    if (vector.bti != 0) {
                        subtitleS += "\nBTI " + String.format(Locale.US, "%.1f", vector.bti);
                    }

                    if (vector.shearRate != null) {
                        subtitleS += "\nShear Rate " + vector.shearRate.toString(Units.MeterPerSecond, Units.MilePerHour);
                    }
                } else {
                    if (vector.maxReflectivity != null) {
                        subtitleS += "Max ";
                        subtitleS += vector.maxReflectivity;
                    }

                    if (vector.height != null) {
                        subtitleS += "\nat " + vector.height.toString(Units.Meter, Units.Foot);
                    }

                    if (vector.top != null) {
                        subtitleS += "\nTop " + vector.top.toString(Units.Meter, Units.Foot);
                    }

                    if (vector.vil != null) {
                        subtitleS += "\nVIL ";
                        subtitleS += vector.vil;
                    }

                    // Each hail line is skipped when its value is missing or zero.
                    if (vector.hail != null && vector.hail.getSourceValue() != 0) {
                        subtitleS += "\nHail ";
                        subtitleS += vector.hail;
                    }

                    if (vector.severeHail != null && vector.severeHail.getSourceValue() != 0) {
                        subtitleS += "\nSevere Hail ";
                        subtitleS += vector.severeHail;
                    }

                    if (vector.hailSize != null && vector.hailSize.getSourceValue() != 0) {
                        subtitleS += "\nSize " + vector.hailSize.toString(Units.Centimeter, Units.Inch);
                    }
                }

                subtitle.setText(subtitleS);

                // The filled view is rendered once into a bitmap and stored under infoImageId.
                Bitmap bitmap = SymbolGenerator.generate(view);
                style.addImage(infoImageId, bitmap);
            }

            // The info feature keeps the tapped feature's geometry and id and passes the bubble
            // image id under "id" to showInfoWindow.
            Feature infoFeature = Feature.fromGeometry(feature.geometry(), null, feature.id());
            infoFeature.addBooleanProperty("selected", true);
            infoFeature.addStringProperty("id", infoImageId);
            weatherMap.showInfoWindow(infoFeature);
        }

        // Reports the tap as handled even when no storm matched.
        return true;
    }

    @Override
    public void onDeselectMarker(@NonNull Feature feature) {
        // Republishes the titles source, then drops the overlays and the bubble image; the refresh
        // does nothing unless addStormVectors has already created the titles source.
        refreshSource();
        removeOverlayLayers();
        clearSelectedStormVector();
    }

    public final void removeOverlayLayers() {
        // Each layer is removed before its source, because Mapbox cannot remove a source that a
        // layer still uses.
        weatherMap.removeLayerWithId(STORM_VECTOR_CONE_BORDER_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CONE_BORDER_ID);
        weatherMap.removeLayerWithId(STORM_VECTOR_CONE_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CONE_ID);
        weatherMap.removeLayerWithId(STORM_VECTOR_SELECTED_TITLE_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_SELECTED_TITLE_ID);
        weatherMap.removeLayerWithId(STORM_VECTOR_CITIES_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CITIES_ID);
    }

    public final void clearSelectedStormVector() {
        // Removes only the bubble image; per-type icons stay in the style for reuse by later
        // storms and selections.
        if (selectedStormVector != null) {
            String imageId = String.format("%s_%s", STORM_VECTOR_IMAGE_PREFIX, selectedStormVector.identifier);
            if (style.getImage(imageId) != null) {
                style.removeImage(imageId);
            }
            selectedStormVector = null;
        }
    }

    @Override
    public void onCitiesLoaded(@NonNull StormVector stormVector, @NonNull List<Placemark> placemarks) {
        // Any earlier city overlay is removed first so its fixed id is free for the new set.
        weatherMap.removeLayerWithId(STORM_VECTOR_CITIES_ID);
        weatherMap.removeSourceWithId(STORM_VECTOR_CITIES_ID);

        List<Feature> features = new ArrayList<>();
        for (Placemark city : placemarks) {
            Feature feature = Feature.fromGeometry(Point.fromLngLat(city.coordinate.longitude, city.coordinate.latitude));
            // All city features share one unprefixed icon id, so every instance of this layer
            // draws the same city image.
            feature.addStringProperty(STORM_VECTOR_ICON_PROPERTY, "storm_vector_city_icon");
            features.add(feature);
        }

        GeoJsonSource source = new GeoJsonSource(STORM_VECTOR_CITIES_ID);
        source.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(features)));

        SymbolLayer circleLayer = new SymbolLayer(STORM_VECTOR_CITIES_ID, source.getId());
        circleLayer.setProperties(iconImage("{" + STORM_VECTOR_ICON_PROPERTY + "}"),
                iconAnchor(Property.ICON_ANCHOR_CENTER),
                iconIgnorePlacement(true),
                iconAllowOverlap(true));

        // Cities sit at the base z-index, below the selected marker and cone, which are drawn at
        // zIndex + 0.2.
        weatherMap.addLayer(circleLayer, layerType, zIndex);
        style.addSource(source);

        if (style.getImage("storm_vector_city_icon") == null) {
            // Dot diameter in pixels, truncated by the cast: scale 3.0 gives 9.
            int diameter = (int) (3 * getScale());
            Bitmap bitmap = StormVectorResources.getCityBitmap(diameter, Color.WHITE);
            style.addImage("storm_vector_city_icon", bitmap);
        }
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature feature) {
        // Only a tracked feature triggers a refresh, so an unknown feature costs no source update.
        if (markers.containsKey(feature)) {
            markers.remove(feature);

            refreshSource();
        }
    }

    /**
     * Rebuilds the whole titles collection from markers; an empty map clears every storm icon.
     */
    public void refreshSource() {
        // Does nothing until addStormVectors has made the titles source.
        if (source != null) {
            List<com.mapbox.geojson.Feature> features = new ArrayList<>(markers.keySet());
            source.setGeoJson(FeatureCollection.fromFeatures(features));
        }
    }

    /**
     * For example, prefix "a" gives "storm_vector_line_a_"; the trailing underscore separates the
     * prefix from the storm identifier.
     */
    private String lineIdPrefix() {
        return STORM_VECTOR_LINE_ID + layerPrefix() + "_";
    }

    /**
     * Called from onCreate; the returned loader serves both the storm request and later city
     * requests.
     */
    public abstract StormVectorsLayerContract.Loader getLoader();

    /**
     * Used by the field initialisers during construction and in track line ids; distinct prefixes
     * keep the ids of separate instances apart.
     */
    public abstract String layerPrefix();

    public interface OnStormVectorClickListener {
        void onClick(StormVector stormVector, boolean showingWindow);
    }

    /**
     * Receives the storm that onInfoWindowClick resolves from a tapped info window.
     */
    public interface OnStormVectorInfowWindowClickListener {
        void onInfoWindowClick(StormVector vector);
    }
}
