/*
 * Loads storm vectors for one fixed source and hands city lookups to a single
 * StormVectorInfoLoader, cancelling earlier work before each new request so at most one vector
 * request and one city request are kept.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Core.Parsers.StormVectors.StormVectorParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Map.Layers.ListLoadCallback;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLoader;

/**
 * Loads one source's storm vectors (reports/stormvectors/{source}); the cities in a vector's cone
 * come from StormVectorInfoLoader.
 */
public class StormVectorsLoader implements StormVectorsLayerContract.Loader {
    public final String source;
    /**
     * One cities loader per vector loader, reused across vectors.
     */
    public final StormVectorInfoLoader citiesLoader = new StormVectorInfoLoader();
    public TextProductRequest<StormVectorArray> request;

    public StormVectorsLoader(String source) {
        this.source = source;
    }

    @Override
    public void getStormVectors(@NonNull final StormVectorsLayerContract.LoadStormVectorsCallback callback) {
        // Also cancels any city lookup, since cancel() covers both.
        cancel();
        request = new TextProductRequest<>("reports/stormvectors/" + source, new APIParameters(), new StormVectorParser());
        // Empty or failed answers reach onDataNotAvailable through ListLoadCallback.
        request.executeAsync(new ListLoadCallback<StormVectorArray>(callback::onStormVectorsLoaded, callback::onDataNotAvailable));
    }

    @Override
    public void requestCities(@NonNull StormVector stormVector, @NonNull StormVectorsLayerContract.LoadCitiesCallback callback) {
        // Only the city lookup is cancelled here; a vector request in flight continues.
        citiesLoader.cancel();
        citiesLoader.requestCities(stormVector, callback);
    }

    @Override
    public void cancel() {
        if (request != null) request.cancel();
        citiesLoader.cancel();
    }
}
