/*
 * Shows a forecast tile product as live map tiles and can also play it as an animated ground
 * overlay. onCreate reads the options and fixes the product codes. It builds two instance loaders
 * merged into one source, a tile loader and a WMS loader, and a TileManager that redraws tiles on
 * every camera change. When the layer is animated, getAnimation returns a WMSAnimation with this
 * layer as its delegate. The delegate calls run in order: prepareAnimation makes a hidden overlay,
 * startAnimation hides the tiles and shows the overlay, updateFrame sets each frame, and
 * stopAnimation brings the tiles back and removes the overlay.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public final class NationalFutureProductLayer extends AnimationLayer implements WMSAnimationDelegate {

    /**
     * Passed, along with maxAge, to both instance loaders to limit which instances they return.
     */
    public int instancesLimit;
    public NationalFutureProductInstancesLoader instancesLoader;
    public TileProductLoader productLoader;
    public NationalFutureProductWMSLoader wmsLoader;
    public TileManager tileManager;
    /**
     * Created only in prepareAnimation and removed in stopAnimation; startAnimation and
     * updateFrame use it, so prepareAnimation must run before them.
     */
    public GroundOverlay overlay;

    protected String productCode;
    public int maxAge;
    protected String productName;
    protected String productConfig;

    @Override
    public Animation getAnimation() {
        // When the layer is not animated there is no animation, and callers get null.
        if (!animated) return null;

        // The animation takes both loaders, and each of them combines the two product codes set in
        // onCreate.
        return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, wmsLoader, instancesLoader);
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        TileProductPointQuery query = new TileProductPointQuery(productCode, productConfig);
        // The issue time and timestamp are read from the tile loader when the query is made, so
        // the query matches what that loader holds at that moment.
        query.forecastIssuedTime = productLoader.getForecastIssuedTime();
        query.timestamp = productLoader.getTimestamp();
        query.getPointQuery(coordinate, callback);
    }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        super.onCameraChange(position, projection);
        // Tiles are updated with the camera and projection the base layer now holds after the
        // super call.
        tileManager.updateTiles(getCameraPosition(), getProjection());
    }

    @Override
    public void onCreate(LayerOptions options) {
        NationalFutureProductLayerOptions productLayerOptions = Preconditions.checkInstanceOf(options, NationalFutureProductLayerOptions.class);
        animated = productLayerOptions.animated;
        productName = productLayerOptions.productName;
        // The product code and config are fixed here, whatever the options say.
        productCode = "C39-0x0302-0";
        productConfig = "Mask1-Mercator";
        timestep = productLayerOptions.productTimestep;
        maxAge = productLayerOptions.getMaxAge();
        instancesLimit = productLayerOptions.instancesLimit;

        TileProductInstancesLoader layerProductLoader = new TileProductInstancesLoader(productCode, productConfig, instancesLimit, maxAge);
        // The secondary loader uses a second product code with the same config, limit and age as
        // the primary loader.
        TileProductInstancesLoader layerProductLoader2 = new TileProductInstancesLoader("C39-0x0309-0", productConfig, instancesLimit, maxAge);
        instancesLoader = new NationalFutureProductInstancesLoader(layerProductLoader, layerProductLoader2);

        productLoader = new TileProductLoader(productCode, productConfig);
        // The WMS loader gets both product codes so animation frames can draw on both.
        wmsLoader = new NationalFutureProductWMSLoader(productCode, "C39-0x0309-0", productConfig);

        tileManager = new TileManager(getContext(), this, productLoader);
        // The tile opacity is the product of the two opacities; for example, map layers at 0.8 and
        // this layer at 0.5 give 0.4.
        tileManager.setProduct(productCode, getMapLayersOpacity() * getOpacity(), getZIndex());

        // Asks the primary loader for the newest instance; the callback keeps a reference to this
        // layer.
        instancesLoader.requestNewestProductInstance(new NewestInstanceCallback(this));
    }

    @Override
    public void onDestroy() {
        tileManager.close();
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the same newest-instance request that onCreate made.
        instancesLoader.requestNewestProductInstance(new NewestInstanceCallback(this));
    }

    @Override
    public void onUpdateOpacity() {
        tileManager.setOpacity(getMapLayersOpacity() * getOpacity());
    }

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {
        LatLngBounds bounds = getAlignedVisibleRegion();
        // A transparent placeholder sized to the animation rect, so the overlay exists before the
        // first frame arrives.
        Bitmap bitmap = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, Color.TRANSPARENT);
        GroundOverlayOptions options = new GroundOverlayOptions()
                .positionFromBounds(bounds)
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                .zIndex(getZIndex())
                .visible(false)
                .transparency(1 - getOpacity());
        overlay = addGroundOverlay(options);
    }

    @Override
    public void startAnimation() {
        // Tiles are hidden so only the animated frames show.
        tileManager.setVisible(false);
        overlay.setVisible(true);
    }

    @Override
    public void stopAnimation() {
        tileManager.setVisible(true);
        overlay.setVisible(false);
        // The overlay is removed after hiding, so the next animation needs a new prepareAnimation
        // call.
        overlay.remove();
    }

    @Override
    public void updateFrame(Animation animation, Bitmap bitmap) {
        // A null frame hides the overlay, so the previous image is not left on screen.
        if (bitmap != null) {
            overlay.setVisible(true);
            overlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            overlay.setVisible(false);
        }
    }

    @Override
    public void WMSUpdated(List<ProductInstance> instances, String responseCode) {
    }

    // Helpers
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
