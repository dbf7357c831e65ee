/*
 * Declares the loader that the lightning layer uses: a strike query over a visible region and a
 * time range, plus a way to cancel it.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

public interface LightningStrikesMapboxContract {

    interface Loader {
        /**
         * Results come back through the callback, as onLightningStrikesLoaded or as
         * onDataNotAvailable.
         */
        void getLightningStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime startDate,
                                 @NonNull ZonedDateTime endDate,
                                 @NonNull LightningStrikesContract.LoadLightningStrikesCallback callback);

        /**
         * The layer calls this in onDestroy, before it drops its presenter.
         */
        void cancel();
    }
}
