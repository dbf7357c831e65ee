/*
 * Owns a WeatherMapbox once initMap is called, and holds a MapboxProductController unless it was
 * built simple. initMap registers this as the animation listener, shows the default product with
 * the enabled severe layers and then tells the delegate mapLoaded. Later calls from the page
 * change the product, camera or animation, and the map's animation events come back as animation
 * bar updates. Every map call is skipped while no map is held, that is before initMap and after
 * destroy.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.os.Bundle;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.time.ZonedDateTime;

/**
 * Runs a Mapbox weather map for a page: puts the product on it (through the product controller
 * unless the map is simple), applies the layer picker's choices, moves the camera and drives the
 * animation, reporting back to the page through its delegate.
 */
public class MapboxController implements WeatherMapbox.AnimationListener {
    public MapControllerDelegate delegate;
    public final Context context;
    public final MapboxProductController productController;
    protected WeatherMapbox map;

    public MapboxController(Context context, boolean simple) {
        this.context = context;
        // Simple controllers get no product controller; getDisplayedProduct then always returns
        // null, and initMap, updateMap and onResume skip all product work.
        productController = simple ? null : new MapboxProductController(context);
    }

    public boolean isMapAvailable() {
        return map != null;
    }

    public WeatherMapbox getMap() {
        return map;
    }

    /**
     * Takes the loaded map and, unless simple, shows the configured default product with the
     * severe layers enabled by default.
     */
    public void initMap(WeatherMapbox map) {
        this.map = map;
        map.setAnimationListener(this);
        if (productController != null) {
            // The -1 and the current resolutionBias match the fallbacks that applyLayerSelection
            // uses when the picker sends no value.
            productController.selectProduct(this, productController.displayProductsTable.getDefaultProduct(),
                    productController.getEnabledSevere(), -1, productController.resolutionBias, false, true);
        }
        if (delegate != null) delegate.mapLoaded();
    }

    /**
     * Applies the layer picker's result: map style, primary product, severe layers, transparency.
     */
    public void applyLayerSelection(Bundle result) {
        if (!isMapAvailable()) return;
        // A result without mapType keeps the current style.
        map.setMapType(result.getInt("mapType", map.getMapType()));
        productController.selectProduct(this, result.getInt("selectedOverlay"), result.getIntArray("selectedSevereArray"),
                result.getInt("transparencyBias", -1), result.getInt("resolutionBias", productController.resolutionBias), false, true);
        // mapUpdated is only sent when a product is displayed.
        if (delegate != null && getDisplayedProduct() != null) delegate.mapUpdated();
    }

    /**
     * Reloads the product configuration when due and shows the selected product again.
     */
    public void updateMap(boolean added) {
        // With added false, a simple controller or no map, nothing happens.
        if (!added || productController == null || !isMapAvailable()) return;
        productController.updateProductConfig();
        productController.updateSelectedProduct(this, true);
        if (delegate != null && getDisplayedProduct() != null) delegate.mapUpdated();
    }

    /** A negative zoom keeps the current zoom. */
    public void panToLocation(double lat, double lon, float zoom) {
        if (!isMapAvailable()) return;
        // For example, zoom -1 with the camera at 9.5 keeps 9.5, while zoom 7 moves there at 7.
        map.moveCamera(new LatLng(lat, lon), zoom < 0 ? (float) map.getCameraPosition().zoom : zoom);
    }

    public MapProductEntry getDisplayedProduct() {
        return productController != null ? productController.getDisplayedProduct() : null;
    }

    public void startMapAnimation() {
        // If startAnimation returns false the bar is set to STOPPED; on success, PLAYING comes
        // from onAnimationStart.
        if (isMapAvailable() && !map.startAnimation() && delegate != null) {
            delegate.setAnimationBarState(AnimationBar.AnimationBarState.STOPPED);
        }
    }

    public void pauseMapAnimation() {
        if (isMapAvailable()) map.pauseAnimation();
    }

    public void stopMapAnimation() {
        if (isMapAvailable()) map.stopAnimation();
    }

    public void setMapAnimationProgress(int progress) {
        if (isMapAvailable()) map.setAnimationProgress(progress);
    }

    public void onPause() {
        // Pauses rather than stops, unlike MapController.onPause.
        pauseMapAnimation();
    }

    public void onResume() {
        // The product is only shown again when updateProductConfig reports true, and the delegate
        // gets no mapUpdated here.
        if (productController != null && isMapAvailable() && productController.updateProductConfig()) {
            productController.updateSelectedProduct(this, true);
        }
    }

    public void destroy() {
        if (isMapAvailable()) map.invalidate();
        // Nulled even when no map is held; afterwards every guarded call is a no-op.
        map = null;
    }

    @Override
    public void onAnimationStart(WeatherMapbox map) {
        if (delegate != null) delegate.setAnimationBarState(AnimationBar.AnimationBarState.PLAYING);
    }

    @Override
    public void onAnimationStop(WeatherMapbox map) {
        if (delegate != null) delegate.setAnimationBarState(AnimationBar.AnimationBarState.STOPPED);
    }

    @Override
    public void onAnimationProgressChanged(WeatherMapbox map, ZonedDateTime date, int progress) {
        if (delegate != null) delegate.setAnimationBarProgress(date, progress);
    }

    @Override
    public void onAnimationLoadingStart(WeatherMapbox map) {
    }

    @Override
    public void onAnimationLoadingProgressChanged(WeatherMapbox map, int loading, int total) {
    }

    @Override
    public void onAnimationLoadingFinish(WeatherMapbox map) {
        // The bar's start, end and now dates are sent when loading finishes, not when playback
        // starts as in MapController.
        if (delegate != null) delegate.setAnimationBarStartEndNowDate(map.getStartDate(), map.getEndDate(), map.getNowDate());
    }
}
