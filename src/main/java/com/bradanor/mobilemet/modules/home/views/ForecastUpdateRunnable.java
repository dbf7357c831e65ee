/*
 * Runnable that SourceRemovalCallback posts to the main looper; it casts that callback's owner to
 * a WeatherConditionViewHolder and calls one refresh method chosen by its kind.
 */
package com.bradanor.mobilemet.modules.home.views;

/** Refreshes a WeatherConditionViewHolder: kind 1 the hourly forecast, other kinds the conditions. */
public final class ForecastUpdateRunnable implements Runnable {
    public final int kind;
    public final SourceRemovalCallback callback;

    public ForecastUpdateRunnable(SourceRemovalCallback sourceRemovalCallback, int i) {
        this.kind = i;
        this.callback = sourceRemovalCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // SourceRemovalCallback posts kind 0 for current conditions, kind 1 for hourly updates and
        // kind 2 for daily updates; kind 2 hits the default branch, so daily updates also redraw
        // the conditions. The owner must be a holder or the cast throws.
        switch (this.kind) {
            case 0:
                WeatherConditionViewHolder weatherConditionViewHolder = (WeatherConditionViewHolder) this.callback.owner;
                weatherConditionViewHolder.updateConditions();
                return;
            case 1:
                WeatherConditionViewHolder weatherConditionViewHolder2 = (WeatherConditionViewHolder) this.callback.owner;
                weatherConditionViewHolder2.updateHourlyForecast();
                return;
            default:
                WeatherConditionViewHolder weatherConditionViewHolder3 = (WeatherConditionViewHolder) this.callback.owner;
                weatherConditionViewHolder3.updateConditions();
                return;
        }
    }
}
