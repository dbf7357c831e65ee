/*
 * Shows a tile product as a Mapbox raster layer and animates it over a combined past-and-future
 * span. onCreate reads the paired options and derives layer and source ids from the product code.
 * It then builds two instance loaders, a tile loader and a WMS loader, and requests the newest
 * instance. getAnimation hands the loaders to a WMSAnimation with this layer as delegate.
 * prepareAnimation, updateFrame, stopAnimation and onUpdateOpacity change the style through
 * callbacks that run once the style is loaded, selected by a kind number.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import static com.mapbox.mapboxsdk.style.layers.Property.NONE;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.rasterOpacity;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import map.layers.StyleLoadedTask;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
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
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PastAndFutureTileProductLayer extends MapboxAnimationLayer
        implements WMSAnimationDelegate {

    /**
     * Fixed ids shared by every instance of this class; setupAnimationLayer looks them up and
     * removes any existing pair before adding new ones.
     */
    static final String ID_ANIMATION_LAYER = "ID_ANIMATION_LAYER_ID";
    static final String ID_ANIMATION_IMAGE_SRC = "ID_ANIMATION_IMAGE_SRC";

    protected String productName;
    protected String productCode;
    protected String productConfig;
    public String layerId;
    public String sourceId;
    public int maxAge;
    public int instancesLimit;
    public LatLngQuad animationQuad;
    public Bitmap animationBitmap;

    public PastAndFutureProductInstancesLoader instancesLoader;
    public PastAndFutureProductWMSLoader wmsLoader;
    public TileProductLoader tileLoader;

    /**
     * Both windows are in seconds, -7200 and 7200. onCreate gives pastWindow to the first instance
     * loader and futureWindow to the second.
     */
    public final long pastWindow = -TimeUnit.HOURS.toSeconds(2);
    public final long futureWindow = TimeUnit.HOURS.toSeconds(2);

    public void setInstancesLimit(int limit) {
        instancesLimit = limit;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect rect) {
        Log.v("wmsMapRect " + rect.frame.toString());
        // The quad and bitmap must be set before the style callback runs, because
        // setupAnimationLayer builds the image source from them.
        animationQuad = MapboxHelper.getQuad(rect);
        animationBitmap = BitmapHelper.createBitmap(rect.imageWidth, rect.imageHeight, 0);
        // Kind 0 selects the branch of PastAndFutureStyleAction that rebuilds the animation source
        // and layer.
        getMapboxMap().getStyle(new PastAndFutureStyleAction(this, 0));
    }

    @Override
    public void updateFrame(Animation anim, final Bitmap bitmap) {
        // Returns quietly when no map is attached; otherwise the frame bitmap is handed to a
        // StyleLoadedTask for the style work.
        if (null == getMapboxMap()) return;
        getMapboxMap().getStyle(new StyleLoadedTask(this, bitmap, 2));
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
        String id = layerId;
        // The remover, given the tile layer id, runs once the style is available, while the
        // animation layer is removed by its fixed id right away.
        getMapboxMap().getStyle(new AnimationLayerRemover(id, 0));
        weatherMap.removeLayerWithId(ID_ANIMATION_LAYER);
    }

    @Override
    public void WMSUpdated(List<ProductInstance> inst, String s) {
    }

    @Override
    public Animation getAnimation() {
        // Non-animated products return null. Otherwise the aligned WMS rect, the timestep and both
        // loaders go into a new WMSAnimation.
        if (!animated) return null;
        MapHelper.WMSMapRect rect = getAlignedWMSMapRect();
        return new WMSAnimation(timestep, rect, this, wmsLoader, instancesLoader);
    }

    public static void setupAnimationLayer(PastAndFutureTileProductLayer layer, Style style) {
        ImageSource animationHolder = (ImageSource) style.getSource(ID_ANIMATION_IMAGE_SRC);
        RasterLayer animationLayer = (RasterLayer) style.getLayer(ID_ANIMATION_LAYER);
        // The old layer is removed before its source, since the layer refers to that source.
        if (animationLayer != null) {
            layer.weatherMap.removeLayer(animationLayer, MapboxLayerType.FilledData);
        }

        if (animationHolder != null) {
            style.removeSource(animationHolder);
        }

        ImageSource newImageHolder = new ImageSource(ID_ANIMATION_IMAGE_SRC, layer.animationQuad, layer.animationBitmap);
        style.addSource(newImageHolder);
        RasterLayer newLayer = new RasterLayer(ID_ANIMATION_LAYER, ID_ANIMATION_IMAGE_SRC);
        // The layer is initially hidden.
        newLayer.setProperties(
                visibility(NONE),
                rasterOpacity(layer.getOpacity() * layer.getMapLayersOpacity())
        );
        // The z value is a tenth above the zIndex that addTileSourceAndLayer gives the tile layer.
        layer.weatherMap.addLayer(newLayer, MapboxLayerType.FilledData, layer.zIndex + 0.1f);
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");
        TileProductPointQuery query = new TileProductPointQuery(productCode, productConfig);
        // tileLoader is null after onDestroy, so point queries only work before it. The query
        // takes the tile loader's current forecast issued time and timestamp.
        query.forecastIssuedTime = tileLoader.getForecastIssuedTime();
        query.timestamp = tileLoader.getTimestamp();
        query.getPointQuery(MbUtil.toGm(coordinate), callback);
    }

    public final void removeLayers() {
        // The layer goes before its source, matching the order in setupAnimationLayer.
        weatherMap.removeLayerWithId(layerId);
        weatherMap.removeSourceWithId(sourceId);
    }

    public static void addTileSourceAndLayer(PastAndFutureTileProductLayer tileLayer, TileSet tileSet, Style style) {
        // Tiles are requested at 256 pixels per side. The layer starts with the combined opacity
        // and sits at the layer's own zIndex.
        RasterSource tileSource = new RasterSource(tileLayer.sourceId, tileSet, 256);
        style.addSource(tileSource);
        Layer tileLayerInner = new RasterLayer(tileLayer.layerId, tileLayer.sourceId);
        tileLayerInner.setProperties(rasterOpacity(tileLayer.getOpacity() * tileLayer.getMapLayersOpacity()));
        tileLayer.weatherMap.addLayer(tileLayerInner, MapboxLayerType.FilledData, tileLayer.zIndex);
    }

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // t.first supplies almost every setting. t.second contributes only its product code, which
        // goes to the second instance loader and the WMS loader.
        PastAndFutureTileProductLayerOptions t = Preconditions.checkInstanceOf(options, PastAndFutureTileProductLayerOptions.class);
        TileProductLayerOptions tileOptions = t.first;
        this.animated = tileOptions.animated;
        this.productName = tileOptions.productName;
        this.productCode = tileOptions.productCode;
        this.productConfig = tileOptions.productConfig;
        this.timestep = tileOptions.productTimestep;
        this.maxAge = t.getMaxAge();
        this.instancesLimit = t.first.instancesLimit;
        // For product code RAD the ids become tile_layer_RAD and tile_source_RAD, so two such
        // layers with one product code would share ids.
        this.layerId = String.format("%s_%s", "tile_layer", productCode);
        this.sourceId = String.format("%s_%s", "tile_source", productCode);
        // The two loaders share config, instance limit and max age. They differ only in product
        // code and in their window.
        CustomTileProductInstancesLoader first = new CustomTileProductInstancesLoader(productCode, productConfig, instancesLimit, maxAge, pastWindow);
        CustomTileProductInstancesLoader second = new CustomTileProductInstancesLoader(t.second.productCode, productConfig, instancesLimit, maxAge, futureWindow);
        instancesLoader = new PastAndFutureProductInstancesLoader(first, second);
        tileLoader = new TileProductLoader(productCode, productConfig);
        wmsLoader = new PastAndFutureProductWMSLoader(productCode, t.second.productCode, productConfig);
        // Runs last so that every loader is assigned before the first request goes out.
        updateProductInstances();
    }

    @Override
    public void onDestroy() {
        Log.v("onDestroy");
        // Cancelling first cancels both loaders and interrupts any worker thread. After the
        // nulling, onRefresh would have no loader to call.
        instancesLoader.cancel();
        instancesLoader = null;
        tileLoader = null;
        removeLayers();
    }

    private void updateProductInstances() {
        Log.v("updateProductInstances");
        // Only the past loader answers this request; the result goes to a NewestInstanceCallback
        // bound to this layer.
        instancesLoader.requestNewestProductInstance(new NewestInstanceCallback(this));
    }

    @Override
    public void onRefresh() {
        updateProductInstances();
    }

    @Override
    public void onUpdateOpacity() {
        Log.v("opacity - " + getOpacity() + "mapOpacity - " + getMapLayersOpacity());
        // Kind 1 selects the opacity branch of PastAndFutureStyleAction, which updates both the
        // animation layer and the tile layer.
        getMapboxMap().getStyle(new PastAndFutureStyleAction(this, 1));
    }

    @Override
    public String getLayerId() {
        return layerId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductConfig() {
        return productConfig;
    }

    public String getProductName() {
        return productName;
    }
}
