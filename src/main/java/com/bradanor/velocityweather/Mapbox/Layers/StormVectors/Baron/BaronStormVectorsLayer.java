/*
 * Specializes the storm vectors layer with the "baron" key, which is used both by the loader it
 * builds and by the prefix of its ids.
 */
package com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron;

import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLoader;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.StormVectorsLayer;

/**
 * The storm vectors of Baron's own storm tracks, by threat type (reports/stormvectors/baron).
 */
public class BaronStormVectorsLayer extends StormVectorsLayer {

    @Override
    public StormVectorsLayerContract.Loader getLoader() {
        // Builds a new loader on every call; the base class decides when to ask for one.
        return new StormVectorsLoader("baron");
    }

    @Override
    public String layerPrefix() {
        // A different prefix from the nws layer's, so the two layers' ids differ.
        return "baron";
    }
}
