/*
 * Loads lightning strikes for a Mapbox visible region within a time range, keeping at most one
 * request going at a time. Each new call cancels the previous request before sending the next, and
 * results reach the caller's callback through LightningLoadCallback.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

import q5.LightningLoadCallback;

public class LightningStrikesMapboxLoader implements LightningStrikesMapboxContract.Loader {
    public TextProductRequest request;

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime startDate,
                                    @NonNull ZonedDateTime endDate,
                                    @NonNull LightningStrikesContract.LoadLightningStrikesCallback callback) {
        // Cancelling first means only the latest region and time range can deliver results.
        cancel();
        request = VelocityWeatherAPI.observation()
                .getLightningStrikes(
                        new com.google.android.gms.maps.model.LatLng(region.farLeft.getLatitude(), region.farLeft.getLongitude()),
                        new com.google.android.gms.maps.model.LatLng(region.nearRight.getLatitude(), region.nearRight.getLongitude()),
                        startDate,
                        endDate);
        request.executeAsync(new LightningLoadCallback(callback));
    }


}
