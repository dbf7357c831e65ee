/*
 * Specializes the storm vectors layer with the "nws" key, which is used both by the loader it
 * builds and by the prefix of its ids.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS;

import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLoader;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;

/**
 * The storm vectors of the NWS storm tracks (reports/stormvectors/nws).
 */
public class NWSStormVectorsLayer extends StormVectorsLayer {

    @Override
    public StormVectorsLayerContract.Loader getLoader() {
        // Builds a new loader on every call; the base class decides when to ask for one.
        return new StormVectorsLoader("nws");
    }

    @Override
    public String layerPrefix() {
        // A different prefix from the baron layer's, so the two layers' ids differ.
        return "nws";
    }
}
