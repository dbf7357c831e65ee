/*
 * Handles a storm vector's city lookup. On a response or an error, it first clears the loader's
 * request field and then hands the storm vector and a city list to the layer callback.
 */
package stormvectors;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLoader;

import java.util.Collections;

/**
 * The cities found in a storm vector's cone; the loader's request is done either way.
 */
public final class CitiesLoadListener implements APICallback<PlacemarkArray> {
    public final StormVectorInfoLoader loader;
    public final StormVectorsLayerContract.LoadCitiesCallback callback;
    public final StormVector stormVector;

    public CitiesLoadListener(StormVectorInfoLoader loader, StormVectorsLayerContract.LoadCitiesCallback callback, StormVector stormVector) {
        this.loader = loader;
        this.callback = callback;
        this.stormVector = stormVector;
    }

    @Override
    public void onResponse(PlacemarkArray cities) {
        // Cleared before the callback runs, so the callback already sees the loader with no
        // request set.
        loader.request = null;
        // A null response becomes an empty list, so the callback receives a non-null list on both
        // paths.
        callback.onCitiesLoaded(stormVector, cities == null ? Collections.emptyList() : cities);
    }

    @Override
    public void onError(Error error) {
        loader.request = null;
        callback.onCitiesLoaded(stormVector, Collections.emptyList());
    }
}
