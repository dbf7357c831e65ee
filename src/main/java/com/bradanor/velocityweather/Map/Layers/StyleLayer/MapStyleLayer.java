/*
 * Shows one product's tiles through a TileManager. onCreate reads the product code from
 * MapStyleLayerOptions, configures the paint, creates the manager and loads tiles for the current
 * camera. Each camera change reloads tiles, and onDestroy closes the manager.
 */
package com.bradanor.velocityweather.Map.Layers.StyleLayer;

import android.graphics.Paint;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;

import maptiles.LayerRemovalCallback;

public final class MapStyleLayer extends Layer
{
  public final Paint  paint = new Paint();
  public String       productCode = null;
  public TileManager  tileManager;

  @Override public void onCameraChange(CameraPosition cameraPosition, Projection projection)
  {
    tileManager.updateTiles(getCameraPosition(), getProjection());
  }

  @Override public void onCreate(LayerOptions options)
  {
    // The cast throws ClassCastException when options is not a MapStyleLayerOptions, so this layer
    // must be created with that options type.
    MapStyleLayerOptions styleLayerOptions = (MapStyleLayerOptions)options;
    productCode = styleLayerOptions.productCode;

    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    tileManager = new TileManager(getContext(), this, new LayerRemovalCallback(this));
    tileManager.setProduct(productCode, 1.0f, getZIndex());
    tileManager.updateTiles(getCameraPosition(), getProjection());
  }

  @Override public void onDestroy()
  {
    tileManager.close();
  }
}
