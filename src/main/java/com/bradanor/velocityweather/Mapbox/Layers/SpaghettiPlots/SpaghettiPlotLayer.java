/*
 * Draws spaghetti plots on a Mapbox map: each model's timed points become a coloured line with a
 * dot on its first point, and each model gets a text-icon title in one shared symbol layer.
 * onCreate starts a SpaghettiPlotsLoader, whose onSpaghettiPlotsLoaded callback stores the plots
 * and, once the map style is available, calls addPlotTitles. That call sets the shared style
 * field, which the later select and remove paths depend on. Selecting a title feature adds a
 * highlighted copy of that model's track above the normal layers and shows a callout with the time
 * of the model's second point. Layer, source and image ids are rebuilt from format strings, so the
 * formats in addPlotLayers, removePlotLayers and onSelectMarker must stay in step.
 */
package com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotsContract;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotsLoader;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiResources;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.concurrent.ConcurrentHashMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleRadius;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

@SuppressWarnings("WeakerAccess")
public class SpaghettiPlotLayer extends MapboxLayer
        implements SpaghettiPlotsContract.LoadSpaghettiPlotsCallback {

    public interface OnSpaghettiPlotClickListener {
        void onClick(SpaghettiPlotModel model, boolean selected);
    }

    /**
     * The US locale keeps day and AM/PM names fixed; for example, Monday 15:45 formats as "Mon
     * 3:45 PM".
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("E h:mm aa", Locale.US);

    /**
     * Replaced as a whole on each load; onDestroy walks it to remove every model's layers.
     */
    public ArrayList<SpaghettiPlot> plots = new ArrayList<>();
    /**
     * Maps each title Feature to its model; the key set is what addPlotTitles publishes to the
     * titles source, and it keeps growing across plots until onDestroy clears it.
     */
    public final ConcurrentHashMap<Feature, SpaghettiPlotModel> modelsByFeature =
            new ConcurrentHashMap<>();

    public OnSpaghettiPlotClickListener clickListener;
    /**
     * Null until addPlotTitles runs; onSelectMarker dereferences it without a check, so selection
     * needs a completed load.
     */
    public Style style;
    /**
     * Name of the model whose highlight layers are on the map, or null when none is shown.
     */
    public String selectedPlotName;

    @Override
    public String getLayerId() {
        // Same id as the shared title SymbolLayer created in addPlotTitles and removed in
        // onDestroy.
        return "spaghetti_plot_titles_layer";
    }

    @Override
    public void onCreate(MapboxLayerOptions anOptions) {
        Preconditions.checkInstanceOf(anOptions, SpaghettiPlotLayerOptions.class);

        // Results come back through this object's loader callbacks, onSpaghettiPlotsLoaded or
        // onDataNotAvailable.
        new SpaghettiPlotsLoader(anOptions.getMaxAge())
                .getSpaghettiPlots(SpaghettiPlotLayer.this);
    }

    @Override
    public void onDestroy() {
        for (SpaghettiPlot plot : plots) {
            for (SpaghettiPlotModel model : plot.models) {
                // Normal layers are removed by substring, so this one call covers the
                // plot-name-suffixed ids addPlotLayers built for this model in every plot.
                removePlotLayers(model.name, false);
                removePlotLayers(model.name, true);
            }
        }

        // The shared title layer is removed before its source, because the layer still references
        // the source while it exists.
        weatherMap.removeLayerWithId("spaghetti_plot_titles_layer");
        weatherMap.removeSourceWithId("spaghetti_plot_titles_source");

        // Cleared so that a later addPlotTitles does not republish stale title features.
        modelsByFeature.clear();
    }

    @Override
    public boolean onSelectMarker(@NonNull Feature aKey) {
        // With info windows off, nothing is drawn, but the event is still reported as handled.
        if (isUseInfoWindow()) {
            // Clears any earlier highlight first; removePlotLayers returns at once when the name
            // is null.
            removePlotLayers(selectedPlotName, true);

            SpaghettiPlotModel _selected = null;
            // Linear scan: title features carry the model name as their id, so the first model
            // with that name wins.
            for (SpaghettiPlotModel model : modelsByFeature.values()) {
                if (aKey.id().equals(model.name)) {
                    _selected = model;
                    break;
                }
            }

            // When no model matches, nothing is highlighted and no callout image is built.
            if (_selected != null) {
                selectedPlotName = _selected.name;
                addPlotLayers(_selected, selectedPlotName, true);
            }

            // Matches the callout id format in removePlotLayers, so removing a model's normal
            // layers also drops this cached image.
            final String calloutImageId = String.format("spaghetti_callout_image_%s", aKey.id());

            // Built only once per id and then reused from the style on later selections.
            if (style.getImage(calloutImageId) == null && _selected != null) {
                final Context context = getContext();
                // Index 1 is safe here because addPlotTitles only makes title features for models
                // with more than one point.
                final SpaghettiPlotPoint point = _selected.points.get(1);
                final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wm_mapbox_info_window_layout, null);

                final TextView _title = view.findViewById(R.id.wm_infoWindow_TextView_title);
                final TextView _subTitle = view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
                final ImageView _image = view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
                final ImageView _arrow = view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

                // Only the title text stays visible in the callout.
                _image.setVisibility(View.GONE);
                _arrow.setVisibility(View.GONE);
                _subTitle.setVisibility(View.GONE);

                _title.setText(timeFormat.format(point.time));

                style.addImage(calloutImageId, SymbolGenerator.generate(view));
            }

            // A new feature is built so that the title feature kept in modelsByFeature is not
            // changed; its "id" property carries the callout image id.
            Feature feature = Feature.fromGeometry(aKey.geometry(), null, aKey.id());
            feature.addBooleanProperty("selected", true);
            feature.addStringProperty("id", calloutImageId);
            weatherMap.showInfoWindow(feature);
        }

        return true;
    }

    @Override
    public void onDeselectMarker(@NonNull Feature feature) {
        // Safe when nothing is selected, since removePlotLayers ignores a null name.
        removePlotLayers(selectedPlotName, true);
        selectedPlotName = null;
    }

    @Override
    public void removeMarkerFromLayer(@NonNull Feature aKey) {
        if (modelsByFeature.containsKey(aKey)) {
            // Only the mapping is dropped; the titles source is not republished here, so the icon
            // stays drawn until addPlotTitles runs again.
            modelsByFeature.remove(aKey);
        }
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onSpaghettiPlotsLoaded(@NonNull List<SpaghettiPlot> aSpaghettiPlots) {
        plots = new ArrayList<>(aSpaghettiPlots);

        // Without a map, the plots are stored but nothing is drawn from this call.
        if (getMapboxMap() != null) {
            getMapboxMap().getStyle(loadedStyle -> addPlotTitles(this, aSpaghettiPlots, loadedStyle));
        }
    }

    /**
     * Static, but it works on the given layer's fields: it sets style, adds normal layers per
     * model, fills modelsByFeature and creates the shared title source and layer.
     */
    public static void addPlotTitles(SpaghettiPlotLayer spaghettiLayer,
                                     @NonNull List<SpaghettiPlot> aSpaghettiPlots, Style aStyle) {
        spaghettiLayer.style = aStyle;

        for (SpaghettiPlot plot : aSpaghettiPlots) {
            for (SpaghettiPlotModel model : plot.models) {
                // CollectionUtils.isEmpty also treats null as empty; at least two points are
                // needed because the title sits on index 1, so a one-point model gets neither a
                // line nor a title.
                if (!CollectionUtils.isEmpty(model.points) && model.points.size() > 1) {
                    spaghettiLayer.addPlotLayers(model, plot.name, false);

                    final LatLng latLng = model.points.get(1).coordinate;

                    // For example, a scale of 2.0 gives a 30-pixel text size.
                    final int _size = (int) (spaghettiLayer.getScale() * 15.0f);
                    final String titleIconId = String.format("title_icon_%s", model.name);
                    // Title text uses the model color darkened by 100 per channel
                    final int color = model.color;
                    // Each channel is clamped at zero, so red 80 becomes 0 instead of -20, while
                    // 200 becomes 100; Color.rgb makes the result fully opaque.
                    final int red = Color.red(color) - 100 > 0 ? Color.red(color) - 100 : 0;
                    final int green = Color.green(color) - 100 > 0 ? Color.green(color) - 100 : 0;
                    final int blue = Color.blue(color) - 100 > 0 ? Color.blue(color) - 100 : 0;
                    final int _color = Color.rgb(red, green, blue);

                    final Bitmap title = SpaghettiResources.getTextBitmap(_size, _color, model.name);
                    // The feature id is the model name, which onSelectMarker uses to find the
                    // model again.
                    final Feature _feature = Feature.fromGeometry(Point.fromLngLat(latLng.longitude,
                            latLng.latitude), null, model.name);
                    _feature.addStringProperty("spaghetti_plot_name", model.name);
                    // Read by the "{spaghetti_plot_icon_property}" token in the title layer to
                    // choose each feature's image.
                    _feature.addStringProperty("spaghetti_plot_icon_property", titleIconId);

                    spaghettiLayer.modelsByFeature.put(_feature, model);

                    spaghettiLayer.style.addImage(titleIconId, title);
                }
            }

            // Runs once per plot: the source is created on the first pass and reused after that,
            // and each pass republishes every feature gathered so far, so the last pass shows all
            // titles.
            GeoJsonSource s = (GeoJsonSource) spaghettiLayer.style.getSource("spaghetti_plot_titles_source");
            if (s == null) {
                final String on = "spaghetti_plot_titles_source";
                s = new GeoJsonSource(on);
                spaghettiLayer.style.addSource(s);
            }

            s.setGeoJson(FeatureCollection.fromFeatures(new ArrayList<>(spaghettiLayer.modelsByFeature.keySet())));

            // The layer is created once; later loads only refresh the source's data.
            if (spaghettiLayer.style.getLayer("spaghetti_plot_titles_layer") == null) {
                Layer layer = new SymbolLayer("spaghetti_plot_titles_layer", s.getId())
                        .withProperties(
                                PropertyFactory.iconImage("{spaghetti_plot_icon_property}"),
                                PropertyFactory.iconAnchor("center"),
                                PropertyFactory.iconIgnorePlacement(true),
                                PropertyFactory.iconAllowOverlap(true));

                spaghettiLayer.weatherMap.addLayer(layer, spaghettiLayer.layerType, spaghettiLayer.zIndex);
            }
        }
    }

    /**
     * Builds one of two layer sets from the model's points: the normal set, with ids suffixed by
     * aPlotName, or the selected set, with ids suffixed by "_selected" and added 0.2 above zIndex
     * so it sits over the normal tracks.
     */
    public final void addPlotLayers(@NonNull SpaghettiPlotModel aModel,
                                    final @NonNull String aPlotName, boolean selected) {

        final List<Point> _points = new ArrayList<>(aModel.points.size());
        for (SpaghettiPlotPoint point : aModel.points) {
            _points.add(Point.fromLngLat(point.coordinate.longitude, point.coordinate.latitude));
        }

        if (selected) {
            Source source;

            // Selected ids leave out the plot name, so only one highlight per model name can
            // exist; removePlotLayers(name, true) rebuilds the same ids.
            final String pointsSourceId = String.format("%s_points_%s_selected", "spaghetti_plot", aModel.name);
            Feature f = Feature.fromGeometry(LineString.fromLngLats(_points));
            source = new GeoJsonSource(pointsSourceId, FeatureCollection.fromFeatures(new Feature[]{f}));

            final String backLineLayerId = String.format("%s_back_line_%s_selected", "spaghetti_plot", aModel.name);
            // The wide white line and the larger white circles sit under the coloured line and
            // dots and form a halo around them.
            LineLayer backLine = new LineLayer(backLineLayerId, source.getId())
                    .withProperties(
                            lineColor(Color.WHITE),
                            lineWidth(6f),
                            lineCap("round")
                    );

            final String backPointsLayerId = String.format("%s_back_points_%s_selected", "spaghetti_plot", aModel.name);
            CircleLayer backPoints = new CircleLayer(backPointsLayerId, source.getId())
                    .withProperties(
                            circleColor(Color.WHITE),
                            circleRadius(7f)
                    );

            // Shares its id string with the points source; Mapbox keeps layer and source ids in
            // separate namespaces.
            final String pointsLayerId = String.format("%s_points_%s_selected", "spaghetti_plot", aModel.name);
            CircleLayer points = new CircleLayer(pointsLayerId, source.getId())
                    .withProperties(
                            circleColor(aModel.color),
                            circleRadius(5f)
                    );

            final String lineLayerId = String.format("%s_line_%s_selected", "spaghetti_plot", aModel.name);
            LineLayer line = new LineLayer(lineLayerId, source.getId())
                    .withProperties(
                            lineColor(aModel.color),
                            lineWidth(3f),
                            lineCap("round")
                    );

            // Puts the highlighted title at index 1, the same spot as the normal title, so it
            // covers it exactly.
            final LatLng latLng = aModel.points.get(1).coordinate;
            final String titleIconId = String.format("title_icon_%s", aModel.name);

            Feature feature = Feature.fromGeometry(Point.fromLngLat(latLng.longitude,
                    latLng.latitude), null, aModel.name);
            feature.addStringProperty("spaghetti_plot_icon_property", titleIconId);
            final String titleSourceId = String.format("%s_title_%s_selected", "spaghetti_plot", aModel.name);
            Source source2 = new GeoJsonSource(titleSourceId, feature);

            final String titleLayerId = String.format("%s_title_%s_selected", "spaghetti_plot", aModel.name);
            Layer layer = new SymbolLayer(titleLayerId, source2.getId())
                    .withProperties(
                            PropertyFactory.iconImage("{spaghetti_plot_icon_property}"),
                            PropertyFactory.iconAnchor("center"),
                            PropertyFactory.iconIgnorePlacement(true),
                            PropertyFactory.iconAllowOverlap(true));


            weatherMap.addLayer(backPoints, layerType, this.zIndex + 0.2f);
            weatherMap.addLayer(backLine, layerType, this.zIndex + 0.2f);
            weatherMap.addLayer(points, layerType, this.zIndex + 0.2f);
            weatherMap.addLayer(line, layerType, this.zIndex + 0.2f);

            weatherMap.addLayer(layer, layerType, this.zIndex + 0.2f);

            style.addSource(source2);
            style.addSource(source);
        } else {
            Source source;

            // For example, model "A" in plot "P" gives "spaghetti_plot_points_A_P", which
            // removePlotLayers' substring "spaghetti_plot_points_A" matches.
            final String pointsSourceId = String.format("%s_points_%s_%s", "spaghetti_plot", aModel.name, aPlotName);
            Feature f = Feature.fromGeometry(LineString.fromLngLats(_points));
            source = new GeoJsonSource(pointsSourceId, FeatureCollection.fromFeatures(new Feature[]{f}));

            final String lineLayerId = String.format("%s_line_%s_%s", "spaghetti_plot", aModel.name, aPlotName);
            LineLayer line = new LineLayer(lineLayerId, source.getId())
                    .withProperties(
                            lineColor(aModel.color),
                            lineWidth(3f),
                            lineCap("round")
                    );

            final String firstPointSourceId = String.format("%s_first_point_%s_%s", "spaghetti_plot", aModel.name, aPlotName);
            // The dot marks index 0, the track's starting point.
            Feature featurePoint = Feature.fromGeometry(Point.fromLngLat(
                    aModel.points.get(0).coordinate.longitude,
                    aModel.points.get(0).coordinate.latitude));
            Source sourcePoint = new GeoJsonSource(firstPointSourceId, featurePoint);

            final String firstPointLayerId = String.format("%s_first_point_%s_%s", "spaghetti_plot", aModel.name, aPlotName);
            CircleLayer layerPoint = new CircleLayer(firstPointLayerId, sourcePoint.getId())
                    .withProperties(
                            circleColor(aModel.color),
                            circleRadius(5f)
                    );

            // Uses the base zIndex, below the selected highlight at zIndex + 0.2.
            weatherMap.addLayer(layerPoint, layerType, this.zIndex);
            weatherMap.addLayer(line, layerType, this.zIndex);

            style.addSource(sourcePoint);
            style.addSource(source);
        }
    }

    public final void removePlotLayers(final String aPlotName, boolean selected) {
        // Deselection and onDestroy can both pass a null or unselected name.
        if (aPlotName == null) {
            return;
        }

        if (selected) {
            final String _idBackLine = String.format("%s_back_line_%s_selected", "spaghetti_plot", aPlotName);
            final String _idBackPoints = String.format("%s_back_points_%s_selected", "spaghetti_plot", aPlotName);
            final String _idPoints = String.format("%s_points_%s_selected", "spaghetti_plot", aPlotName);
            final String _idLine = String.format("%s_line_%s_selected", "spaghetti_plot", aPlotName);

            final String _idTitle = String.format("%s_title_%s_selected", "spaghetti_plot", aPlotName);
            // Same string as _idTitle, because addPlotLayers gives the title layer and its source
            // the same id.
            final String _idTitleSource = String.format("%s_title_%s_selected", "spaghetti_plot", aPlotName);
            final String _idTitleSourceFeatures = String.format("%s_points_%s_selected", "spaghetti_plot", aPlotName);

            weatherMap.removeLayerWithId(_idBackLine);
            weatherMap.removeLayerWithId(_idBackPoints);
            weatherMap.removeLayerWithId(_idPoints);
            weatherMap.removeLayerWithId(_idLine);

            weatherMap.removeLayerWithId(_idTitle);

            // Sources are removed only after the layers that use them.
            weatherMap.removeSourceWithId(_idTitleSourceFeatures);
            weatherMap.removeSourceWithId(_idTitleSource);
        } else {
            final String lineLayerId = String.format("%s_line_%s", "spaghetti_plot", aPlotName);
            final String firstPointSourceId = String.format("%s_first_point_%s", "spaghetti_plot", aPlotName);
            final String firstPointLayerId = String.format("%s_first_point_%s", "spaghetti_plot", aPlotName);
            final String pointsSourceId = String.format("%s_points_%s", "spaghetti_plot", aPlotName);

            // Same format as the callout id in onSelectMarker, so the cached callout is rebuilt on
            // the next selection.
            final String calloutImageId = String.format("%s_%s", "spaghetti_callout_image", aPlotName);

            weatherMap.removeLayerWithSubstringId(lineLayerId);
            weatherMap.removeLayerWithSubstringId(firstPointLayerId);

            weatherMap.removeSourceWithSubstringId(firstPointSourceId);
            weatherMap.removeSourceWithSubstringId(pointsSourceId);

            // style is still null if no load has finished yet.
            if (style != null) style.removeImage(calloutImageId);
        }
    }

    public void setOnSpaghettiPlotClickListener(OnSpaghettiPlotClickListener aListener) {
        this.clickListener = aListener;
    }
}
