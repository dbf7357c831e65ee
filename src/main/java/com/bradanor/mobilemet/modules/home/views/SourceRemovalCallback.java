/*
 * Weather listener whose behaviour is picked by an integer kind fixed at construction, with the
 * owner stored as Object and cast only when a callback fires. Kind 0 acts on alert updates alone,
 * and only when the view model accepts the model as active, by posting an icon update to the main
 * looper. Kind 1 turns current, daily and hourly updates into ForecastUpdateRunnable posts, which
 * reach the holder on the main thread, and silences every other callback. Any other pairing defers
 * to the base listener.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Handler;
import android.os.Looper;

import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;

/**
 * Weather listener shared by two owners: kind 0 reacts to alert updates for a
 * MasterWeatherConditionView, kind 1 refreshes a WeatherConditionViewHolder on the main thread.
 */
public final class SourceRemovalCallback extends BSWeatherLocationModelListener {
    public final int kind;
    /**
     * The kind decides the cast: kind 0 needs a MasterWeatherConditionView here, and kind 1 a
     * WeatherConditionViewHolder, or a ClassCastException is thrown when the callback runs. For
     * kind 1 that cast happens later, inside ForecastUpdateRunnable on the main thread.
     */
    public final Object owner;

    public SourceRemovalCallback(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateAlerts(BSWeatherLocationModel bSWeatherLocationModel) {
        // Only kind 0 handles alerts; kind 1 and all other kinds use the base implementation.
        switch (this.kind) {
            case 0:
                MasterWeatherConditionView masterWeatherConditionView = (MasterWeatherConditionView) this.owner;
                LocationViewModel locationViewModel = masterWeatherConditionView.locationViewModel;
                // With no view model yet, or when isActiveLocation rejects the model, the update
                // is dropped without touching the view.
                if (locationViewModel != null && locationViewModel.isActiveLocation(bSWeatherLocationModel)) {
                    // Alert updates may arrive off the main thread; the icon is updated on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            masterWeatherConditionView.showAlertIcon(bSWeatherLocationModel);
                        }
                    });
                    return;
                }
                return;
            default:
                super.didUpdateAlerts(bSWeatherLocationModel);
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateCurrentConditions() {
        // Kind 1 does not touch the holder here; it posts the work so the holder changes only on
        // the main thread. Kind 0 leaves condition updates to the base class.
        switch (this.kind) {
            case 1:
                // ForecastUpdateRunnable kind 0 calls updateConditions on the owning holder.
                new Handler(Looper.getMainLooper()).post(new ForecastUpdateRunnable(this, 0));
                return;
            default:
                super.didUpdateCurrentConditions();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateDailyForecast() {
        switch (this.kind) {
            case 1:
                // Kind 2 lands in ForecastUpdateRunnable's default branch, which also calls
                // updateConditions, so a daily forecast update redraws the conditions.
                new Handler(Looper.getMainLooper()).post(new ForecastUpdateRunnable(this, 2));
                return;
            default:
                super.didUpdateDailyForecast();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateHourlyForecast() {
        switch (this.kind) {
            case 1:
                // ForecastUpdateRunnable kind 1 calls updateHourlyForecast.
                new Handler(Looper.getMainLooper()).post(new ForecastUpdateRunnable(this, 1));
                return;
            default:
                super.didUpdateHourlyForecast();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateMoonPhases() {
        // For kind 1, moon phase, sun event and today-forecast updates are no-ops that skip the
        // base implementation; other kinds, including 0, defer to it.
        switch (this.kind) {
            case 1:
                return;
            default:
                super.didUpdateMoonPhases();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateSunEvents() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.didUpdateSunEvents();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void didUpdateTodayForecast() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.didUpdateTodayForecast();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateAlerts() {
        // The will-update notifications carry no arguments; kind 1 drops all of them, so the
        // holder changes only when a did-update callback posts a refresh.
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateAlerts();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateCurrentConditions() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateCurrentConditions();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateDailyForecast() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateDailyForecast();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateHourlyForecast() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateHourlyForecast();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateMoonPhases() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateMoonPhases();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateSunEvents() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateSunEvents();
                return;
        }
    }

    @Override // com.sybemex.forecastsdk.models.BSWeatherLocationModelListener
    public final void willUpdateTodayForecast() {
        switch (this.kind) {
            case 1:
                return;
            default:
                super.willUpdateTodayForecast();
                return;
        }
    }
}
