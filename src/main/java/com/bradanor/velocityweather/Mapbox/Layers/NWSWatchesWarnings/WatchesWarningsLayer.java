package com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;

/**
 * The watches and warnings tiles; a tap is answered by the alerts point query of alert-all.
 */
public class WatchesWarningsLayer extends TileProductLayer {
}
