/*
 * Shows a weather tile product as a Mapbox raster layer and, when animated, as an image layer fed
 * by a WMS animation. onCreate builds the instance, tile and WMS loaders and asks for the newest
 * instance. That request's callback, or WMSUpdated during animation, records the instance time and
 * calls loadTileSet, which builds a signed TMS URL and swaps in a new source and layer. The
 * product loader's timestamp and issue time are shared state, read by point queries and by
 * WMSUpdated. Style edits are passed as callbacks to getStyle, so they run only once the map style
 * is loaded.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.NetworkInterceptor;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductWMSLoader;
import com.bradanor.velocityweather.Map.PointQuery.NWSAlertsPointQuery;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.AnimationLayerRemover;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxHelper;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import map.layers.StyleLoadedTask;

public class TileProductLayer extends MapboxAnimationLayer implements WMSAnimationDelegate {

    /**
     * Created in onCreate and set to null in onDestroy; the maxAge and instancesLimit setters
     * check for null before forwarding to it.
     */
    public TileProductInstancesLoader instancesLoader;
    /**
     * Holds the timestamp and forecast issue time of the instance currently shown; WMSUpdated does
     * nothing while its timestamp is null.
     */
    public TileProductLoader productLoader;
    public TileProductWMSLoader wmsLoader;
    protected String productName;
    protected String productConfig;
    protected String productCode;
    /**
     * Both ids are derived from productCode in onCreate and reused by every rebuild, so a rebuild
     * replaces the source and layer rather than adding new ones.
     */
    public String sourceId;
    public String layerId;

    public LatLngQuad animationQuad; // used for WMS Tile animation
    public Bitmap animationBitmap; // used for WMS Tile animation

    /**
     * These keep copies of the option values, and the setters below keep them and the instances
     * loader in step.
     */
    public int instancesLimit;
    public int maxAge;

    @Override
    public void onCreate(MapboxLayerOptions mapboxLayerOptions) {
        TileProductLayerOptions tplOptions = Preconditions.checkInstanceOf(mapboxLayerOptions, TileProductLayerOptions.class);
        Log.v(String.format("%s, %s, timestep - %f, limit - %d, maxAge - %d", tplOptions.productCode, tplOptions.productConfig, tplOptions.productTimestep, tplOptions.instancesLimit, tplOptions.getMaxAge()));

        this.animated = tplOptions.animated;
        this.productName = tplOptions.productName;
        this.productCode = tplOptions.productCode;
        this.productConfig = tplOptions.productConfig;
        this.timestep = tplOptions.productTimestep;
        this.maxAge = tplOptions.getMaxAge();
        this.instancesLimit = tplOptions.instancesLimit;

        // For productCode "radar" these give "tile_layer_radar" and "tile_source_radar". They must
        // be set before the request below because its callback's loadTileSet uses them.
        this.layerId = String.format("%s_%s", "tile_layer", this.productCode);
        this.sourceId = String.format("%s_%s", "tile_source", this.productCode);

        this.instancesLoader = new TileProductInstancesLoader(this.productCode, this.productConfig, this.instancesLimit, this.maxAge);
        this.productLoader = new TileProductLoader(this.productCode, this.productConfig);
        this.wmsLoader = new TileProductWMSLoader(this.productCode, this.productConfig);

        Log.v("updateProductInstances");
        // The callback stores the newest instance on productLoader and loads its tiles.
        this.instancesLoader.requestNewestProductInstance(new LatestInstanceCallback(this));
    }

    @Override
    public void onDestroy() {
        Log.v("onDestroy");
        // The pending instance request is cancelled before the loaders are cleared. The layer is
        // removed before the source it reads from.
        this.instancesLoader.cancel();
        this.instancesLoader = null;
        this.productLoader = null;

        this.weatherMap.removeLayerWithId(this.layerId);
        this.weatherMap.removeSourceWithId(this.sourceId);
    }

    /**
     * Asks again for the newest instance; the callback reloads the tile set whatever instance
     * comes back, even an unchanged one.
     */
    @Override
    public void onRefresh() {
        Log.v("updateProductInstances");
        this.instancesLoader.requestNewestProductInstance(new LatestInstanceCallback(this));
    }

    @Override
    public void onUpdateOpacity() {
        Log.v("opacity - " + getOpacity() + "mapOpacity - " + getMapLayersOpacity());

        // Mode 0 sets the combined opacity on the tile layer and on the animation layer, whichever
        // of them exist.
        this.getMapboxMap().getStyle(new TileProductStyleLoader(this, 0));
    }

    @Override
    public Animation getAnimation() {
        if(!this.animated) return null;
        // This layer is passed as the WMSAnimationDelegate, which it implements through
        // prepareAnimation, updateFrame and WMSUpdated below.
        return new WMSAnimation(this.timestep, this.getAlignedWMSMapRect(), this, this.wmsLoader, this.instancesLoader);
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        PointQueryContract.Loader loader;

        // The four alert codes are answered by an NWS alerts query using the code's suffix, for
        // example "alert-marine" gives "marine". Every other code queries the tile product itself.
        switch (this.productCode) {
            case "alert-all":
            case "alert-poly":
            case "alert-marine":
            case "alert-all-poly": {
                String pointQueryParameter = null;
                switch (this.productCode) {
                    case "alert-all": {
                        pointQueryParameter = "all";
                        break;
                    }
                    case "alert-poly": {
                        pointQueryParameter = "poly";
                        break;
                    }
                    case "alert-marine": {
                        pointQueryParameter = "marine";
                        break;
                    }
                    case "alert-all-poly": {
                        pointQueryParameter = "all-poly";
                        break;
                    }
                }
                loader = new NWSAlertsPointQuery(pointQueryParameter);
                break;
            }
            default:
                // The query is pinned to the time and issue time of the instance currently shown.
                loader = new TileProductPointQuery(this.productCode, this.productConfig);
                ((TileProductPointQuery) loader).forecastIssuedTime = this.productLoader.getForecastIssuedTime();
                ((TileProductPointQuery) loader).timestamp = this.productLoader.getTimestamp();
                break;
        }

        // The Mapbox coordinate is converted with MbUtil.toGm before the query runs.
        loader.getPointQuery(MbUtil.toGm(coordinate), callback);
    }

    @Override
    public void startAnimation() {}

    @Override
    public void stopAnimation() {
        String layerId = this.layerId;

        this.getMapboxMap().getStyle(new AnimationLayerRemover(layerId, 1));

        // The animation layer uses one fixed id for every TileProductLayer, the same id that
        // addAnimationLayer creates.
        this.weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
    }

    @Override
    public String getLayerId() { return this.layerId; }
    public String getProductName() {
        return this.productName;
    }
    public String getProductCode() {
        return this.productCode;
    }
    public String getProductConfig() {
        return this.productConfig;
    }
    /**
     * The value is stored even when there is no instances loader to forward it to, as before
     * onCreate or after onDestroy.
     */
    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;

        if(this.instancesLoader == null) {
            return;
        }

        this.instancesLoader.setMaxAge(maxAge);
    }

    public void setInstancesLimit(int instancesLimit) {
        this.instancesLimit = instancesLimit;

        if(this.instancesLoader == null) {
            return;
        }

        this.instancesLoader.setInstancesLimit(instancesLimit);
    }

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {
        Log.v("wmsMapRect " + wmsMapRect.frame.toString());

        // The quad places the image on the map, and the blank bitmap matches the WMS image size.
        // Mode 1 then adds them as the animation source and layer.
        this.animationQuad = MapboxHelper.getQuad(wmsMapRect);
        this.animationBitmap = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0);
        this.getMapboxMap().getStyle(new TileProductStyleLoader(this, 1));
    }

    @Override
    public void updateFrame(Animation anim, Bitmap bitmap) {

        // Each frame's bitmap is handed to a StyleLoadedTask with mode 5, which getStyle runs once
        // the style is loaded.
        this.getMapboxMap().getStyle(new StyleLoadedTask(this, bitmap, 5));
    }

    @Override
    public void WMSUpdated(List<ProductInstance> instances, String forecastIssuedTime) {
        // No instance has been shown yet, so there is nothing to compare against.
        if(this.productLoader.getTimestamp() == null) {
            return;
        }

        // Picks the instance ranked lowest by the comparator. Collections.min throws on an empty
        // list. It returns early when that instance matches the one already shown, so an unchanged
        // list does not rebuild the tiles.
        ProductInstance earliest = Collections.min(instances, new NetworkInterceptor(this, 10));
        if(earliest.time.equals(this.productLoader.getTimestamp())) return;


        this.productLoader.setTimestamp(earliest.time);
        this.productLoader.setForecastIssuedTime(forecastIssuedTime);
        loadTileSet(earliest.time, forecastIssuedTime);
    }

    public final void loadTileSet(String timestamp,  String forecastIssuedTime) {

        // A non-empty issue time marks a forecast, and its tiles also need the valid time.
        boolean isFuturecast;
        if (forecastIssuedTime != null && !forecastIssuedTime.isEmpty()) {

            isFuturecast = true;
        } else {

            isFuturecast = false;
        }

        // the third path segment falls back to the timestamp when no issue time is known
        String tileFormat = "%s+%s+%s";
        // A null or empty issue time falls back to the timestamp.
        if (forecastIssuedTime == null || forecastIssuedTime.isEmpty()) forecastIssuedTime = timestamp;

        // Take productCode "radar", productConfig "cfg" and timestamp "T". With no issue time the
        // path is "tms/1.0.0/radar+cfg+T/{z}/{x}/{y}.png". With issue time "I" the path is
        // "tms/1.0.0/radar+cfg+I/{z}/{x}/{y}.png", and T is sent as valid_time instead. Mapbox
        // fills in the {z}/{x}/{y} tokens for each tile.
        String URLformat = "tms/1.0.0/" + tileFormat + "/{z}/{x}/{y}.png";
        String url = String.format(Locale.US, URLformat, this.productCode, this.productConfig, forecastIssuedTime);

        // append valid time
        if(isFuturecast) {
            // The URL is signed against the current API host; only forecast requests add the
            // valid_time parameter.
            url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), url, new APIParameters("valid_time",timestamp));
        } else {
            url = SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), url, new APIParameters());
        }

        String template = url;

        TileSet tileSet = new TileSet("tileset", template);
        // TMS numbers tile rows from the bottom, which matches the tms/1.0.0 path.
        tileSet.setScheme("tms");
        // The old layer and source are removed first so the new ones can reuse the same ids. The
        // layer goes before the source it reads from.
        this.weatherMap.removeLayerWithId(this.layerId);
        this.weatherMap.removeSourceWithId(this.sourceId);
        // Mode 6 hands the tile set to a StyleLoadedTask, which getStyle runs once the style is
        // loaded.
        this.getMapboxMap().getStyle(new StyleLoadedTask(this, tileSet, 6));
    }

    /**
     * Adds a raster source with 256-pixel tiles and a raster layer on top of it. The layer's
     * opacity is the layer opacity times the map layers opacity, for example 0.8 × 0.5 = 0.4.
     * weatherMap places the layer among the filled-data layers at this layer's zIndex.
     */
    public static void addTileLayer(TileProductLayer layer, TileSet tileSet, Style style) {
        RasterSource source = new RasterSource(layer.sourceId, tileSet, 256);
        style.addSource(source);
        Layer rasterLayer = new RasterLayer(layer.layerId, layer.sourceId);
        float opacity = layer.getOpacity();
        Float mapOpacity = layer.getMapLayersOpacity();
        float combinedOpacity = opacity * mapOpacity;
        rasterLayer.setProperties(new PropertyValue[]{PropertyFactory.rasterOpacity(combinedOpacity)});
        layer.weatherMap.addLayer(rasterLayer, MapboxLayerType.FilledData, layer.zIndex);
    }

    /**
     * Replaces the shared animation image source and layer, removing the old layer before its
     * source because Mapbox will not remove a source that a layer still uses. It reads
     * animationQuad and animationBitmap, so prepareAnimation must have set them first. The new
     * layer starts hidden, gets the same combined opacity as the tile layer and sits 0.1 above its
     * zIndex.
     */
    public static void addAnimationLayer(TileProductLayer layer, Style style) {
        ImageSource oldSource = (ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC");
        RasterLayer oldLayer = (RasterLayer) style.getLayer("ID_ANIMATION_LAYER_ID");
        if (oldLayer != null) {
            layer.weatherMap.removeLayer(oldLayer, MapboxLayerType.FilledData);
        }

        if (oldSource != null) {
            style.removeSource(oldSource);
        }

        ImageSource imageSource = new ImageSource("ID_ANIMATION_IMAGE_SRC", layer.animationQuad, layer.animationBitmap);
        style.addSource(imageSource);
        RasterLayer animationLayer = new RasterLayer("ID_ANIMATION_LAYER_ID", "ID_ANIMATION_IMAGE_SRC");
        animationLayer.setProperties(new PropertyValue[]{PropertyFactory.visibility("none")});
        float opacity = layer.getOpacity();
        Float mapOpacity = layer.getMapLayersOpacity();
        float combinedOpacity = opacity * mapOpacity;
        animationLayer.setProperties(new PropertyValue[]{PropertyFactory.rasterOpacity(combinedOpacity)});
        layer.weatherMap.addLayer(animationLayer, MapboxLayerType.FilledData, layer.zIndex + 0.1F);
    }
}
