/*
 * Forecast listener that re-runs updateConditions on one page's holder whenever units are updated,
 * so that page's conditions are redrawn.
 */
package com.bradanor.mobilemet.modules.home.views;

import com.sybemex.forecastsdk.controllers.BaronForecastListener;

public final class UnitsUpdateListener implements BaronForecastListener {
    public final WeatherConditionViewHolder holder;

    public UnitsUpdateListener(WeatherConditionViewHolder weatherConditionViewHolder) {
        this.holder = weatherConditionViewHolder;
    }

    @Override // com.sybemex.forecastsdk.controllers.BaronForecastListener
    public final void unitsUpdated() {
        this.holder.updateConditions();
    }
}
