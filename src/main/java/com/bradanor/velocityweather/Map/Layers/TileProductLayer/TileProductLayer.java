/*
 * Shows one weather product as map tiles and, when animated, as a ground overlay whose image is
 * replaced frame by frame. onCreate builds the instances, product and WMS loaders from
 * TileProductLayerOptions, gives the product loader to a TileManager, and requests the newest
 * instance through NewestInstanceListener. Tiles are refreshed on camera changes only once the
 * product loader has a timestamp, and WMSUpdated moves that timestamp to the earliest instance
 * when it differs. prepareAnimation creates a hidden overlay. startAnimation hides the tiles and
 * shows the overlay, updateFrame swaps its image, and stopAnimation restores the tiles and removes
 * the overlay.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.PointQuery.NWSAlertsPointQuery;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;
import java.util.List;

public class TileProductLayer extends AnimationLayer implements WMSAnimationDelegate
{
  protected String                    productCode;
  protected String                    productName;
  protected String                    productConfig;
  public    TileProductLoader         productLoader;
  public    TileProductInstancesLoader instancesLoader;
  public    TileProductWMSLoader      wmsLoader;
  public    TileManager               tileManager;
  public    GroundOverlay             overlay;

  @Override public void WMSUpdated(List<ProductInstance> instances, String forecastIssuedTime)
  {
    // Nothing happens until the product loader has a timestamp. After that, a tile refresh happens
    // only when the earliest instance's time differs, so repeated identical updates cause no
    // reload.
    if(productLoader.getTimestamp() != null) {
      // Collections.min throws NoSuchElementException when instances is empty.
      ProductInstance minInstance = Collections.min(instances, (i1, i2) -> i1.date.compareTo(i2.date));

      if(!minInstance.time.equals(productLoader.getTimestamp())) {
        productLoader.setTimestamp(minInstance.time);
        productLoader.setForecastIssuedTime(forecastIssuedTime);
        tileManager.updateTiles(getCameraPosition(), getProjection());
      }
    }
  }

  @Override public Animation getAnimation()
  {
    // A non-animated layer returns null, so callers must handle having no animation.
    if(!animated) {
      return null;
    }

    return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, wmsLoader, instancesLoader);
  }

  @Override public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback)
  {
    Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
    Preconditions.checkNotNull(callback, "callback cannot be null");

    PointQueryContract.Loader pointQuery;

    // A switch on a String throws NullPointerException when productCode is null, which is the case
    // before onCreate has set it.
    switch (productCode) {
      case "alert-all":
      case "alert-all-poly":
      case "alert-poly":
      case "alert-marine":
        String alertCode;

        // Removes the "alert-" prefix; for example, "alert-all-poly" becomes "all-poly".
        switch (productCode) {
          case "alert-all":      alertCode = "all"; break;
          case "alert-all-poly": alertCode = "all-poly"; break;
          case "alert-poly":     alertCode = "poly"; break;
          case "alert-marine":   alertCode = "marine"; break;
          default: alertCode = productCode; break;
        }

        pointQuery = new NWSAlertsPointQuery(alertCode);
        break;
      default:
        TileProductPointQuery tileProductPointQuery = new TileProductPointQuery(productCode, productConfig);

        // The query uses the issued time and timestamp of the tiles being shown, so the result
        // matches the visible frame.
        tileProductPointQuery.forecastIssuedTime = productLoader.getForecastIssuedTime();
        tileProductPointQuery.timestamp          = productLoader.getTimestamp();

        pointQuery = tileProductPointQuery;
    }

    pointQuery.getPointQuery(coordinate, callback);
  }

  @Override public void onCameraChange(CameraPosition cameraPosition, Projection projection)
  {
    super.onCameraChange(cameraPosition, projection);

    Log.v("position " + cameraPosition.toString());

    // Tiles are requested only after productLoader holds a timestamp; until then, camera moves
    // just update the base layer.
    if(productLoader.getTimestamp() != null) {
      tileManager.updateTiles(getCameraPosition(), getProjection());
    }
  }

  @Override public void onCreate(LayerOptions options)
  {
    TileProductLayerOptions productOptions = Preconditions.checkInstanceOf(options, TileProductLayerOptions.class);

    Log.v(String.format("%s, %s, timestep - %f, limit - %d, maxAge - %d", productOptions.productCode,
                                                                          productOptions.productConfig,
                                                                          productOptions.productTimestep,
                                                                          productOptions.instancesLimit,
                                                                          productOptions.getMaxAge()));

    animated = productOptions.animated;

    productName   = productOptions.productName;
    productCode   = productOptions.productCode;
    productConfig = productOptions.productConfig;

    // Stored in the inherited timestep field and later passed to WMSAnimation by getAnimation.
    timestep = productOptions.productTimestep;

    instancesLoader = new TileProductInstancesLoader(productCode, productConfig, productOptions.instancesLimit, productOptions.getMaxAge());

    productLoader = new TileProductLoader(productCode, productConfig);
    wmsLoader     = new TileProductWMSLoader(productCode, productConfig);

    // Unlike MapStyleLayer, the TileManager here gets productLoader as its third argument, so tile
    // requests follow the loader's timestamp and issued time.
    tileManager = new TileManager(getContext(), this, productLoader);

    // The effective opacity is the layer opacity times the map-layers opacity; for example, 0.8 ×
    // 0.5 gives 0.4.
    tileManager.setProduct(productCode, getOpacity() * getMapLayersOpacity(), getZIndex());
    Log.v("updateProductInstances");
    instancesLoader.requestNewestProductInstance(new NewestInstanceListener(this));
  }

  @Override public void onDestroy()
  {
    Log.v("onDestroy");

    // Pending requests are cancelled before the references are dropped. Afterwards,
    // setInstancesLimit and setMaxAge return early through their null checks, but methods that use
    // tileManager or productLoader directly would throw NullPointerException.
    instancesLoader.cancel();
    instancesLoader = null;
    productLoader   = null;

    tileManager.close();
    tileManager = null;
  }

  @Override public void onRefresh()
  {
    Log.v("updateProductInstances");
    instancesLoader.requestNewestProductInstance(new NewestInstanceListener(this));
  }

  @Override public void onUpdateOpacity()
  {
    Log.v("opacity - " + getOpacity() + "mapOpacity - " + getMapLayersOpacity());

    tileManager.setOpacity(getMapLayersOpacity() * getOpacity());

    if(overlay == null) {
      return;
    }

    // Ground overlay transparency is the inverse of opacity, so an opacity of 0.4 gives a
    // transparency of 0.6.
    overlay.setTransparency(1 - getMapLayersOpacity() * getOpacity());
  }

  @Override public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect)
  {
    Log.v("wmsMapRect " + wmsMapRect.frame.toString());

    LatLngBounds       bounds       = getAlignedVisibleRegion();
    // A blank placeholder sized to the WMS image. The overlay starts hidden over the aligned
    // visible region until updateFrame supplies real frames.
    Bitmap             bitmap       = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0);
    GroundOverlayOptions overlayOptions = new GroundOverlayOptions().positionFromBounds(bounds)
                                                                    .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                                                    .zIndex(getZIndex())
                                                                    .visible(false)
                                                                    .transparency(1 - getOpacity() * getMapLayersOpacity());

    overlay = addGroundOverlay(overlayOptions);
  }

  public void setInstancesLimit(int instancesLimit)
  {
    if(instancesLoader == null) {
      return;
    }

    instancesLoader.setInstancesLimit(instancesLimit);
  }

  public void setMaxAge(int maxAge)
  {
    if(instancesLoader == null) {
      return;
    }

    instancesLoader.setMaxAge(maxAge);
  }

  @Override public void startAnimation()
  {
    // Tiles and overlay are swapped so only one shows. If prepareAnimation has not run, the tiles
    // are hidden and nothing replaces them.
    tileManager.setVisible(false);

    if(overlay == null) {
      return;
    }

    overlay.setVisible(true);
  }

  @Override public void stopAnimation()
  {
    tileManager.setVisible(true);

    if(overlay == null) {
      return;
    }

    // The overlay is removed and its reference cleared, so the next animation must call
    // prepareAnimation again to get one.
    overlay.setVisible(false);
    overlay.remove();
    overlay = null;
  }

  @Override public void updateFrame(Animation animation, Bitmap bitmap)
  {
    if(overlay == null) {
      return;
    }

    // A null frame hides the overlay instead of leaving the previous image on screen.
    if(bitmap != null) {
      overlay.setVisible(true);
      overlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
    } else {
      overlay.setVisible(false);
    }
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
