/*
 * Contracts of the lightning layer: what its presenter is told to show or clear, and how a strike
 * loader reports either a list of strikes or that none is available.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;

import java.util.List;

public interface LightningStrikesContract {

    interface Presenter {
        void presentLightningStrikes(List<LightningStrike> strikes);

        /**
         * Clears the strikes from the layer; afterCancelAnimation is the call that brings them
         * back.
         */
        void removeLightningStrikes();

        /** The animation stopped: show the current strikes again. */
        void afterCancelAnimation();
    }

    interface LoadLightningStrikesCallback {
        void onLightningStrikesLoaded(@NonNull List<LightningStrike> strikes);

        void onDataNotAvailable();
    }
}
