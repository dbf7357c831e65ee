/*
 * Callback contract for loading spaghetti plots: a list of model tracks or a notice that none is
 * available.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;

import java.util.List;

public interface SpaghettiPlotsContract {

    interface LoadSpaghettiPlotsCallback {
        void onSpaghettiPlotsLoaded(@NonNull List<SpaghettiPlot> spaghettiPlots);

        void onDataNotAvailable();
    }
}
