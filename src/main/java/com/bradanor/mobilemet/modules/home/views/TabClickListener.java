/*
 * Click listener on a weather page: it marks the page's location as selected in the shared
 * active-location manager, then asks the app's tab controller for the standard forecast tab at a
 * page constant held by WeatherConditionViewHolder.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.view.View;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;

/** Selects the holder's location and opens the forecast tab (page 2 for kind 0, page 0 otherwise). */
public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final WeatherConditionViewHolder holder;

    public TabClickListener(WeatherConditionViewHolder weatherConditionViewHolder, int i) {
        this.kind = i;
        this.holder = weatherConditionViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // The selection is set before the tab request, so it is already in place when the request
        // is made. holder.location must be set, meaning the page is bound, or getUuid throws.
        switch (this.kind) {
            case 0:
                WeatherConditionViewHolder holder = this.holder;
                BSActiveLocationManager.getInstance().setSelectedLocation(holder.location.getUuid());
                holder.app.tabController.requestTab(TabController.TabType.STD_FORECAST, WeatherConditionViewHolder.TAB_HOURLY);
                return;
            default:
                WeatherConditionViewHolder holder2 = this.holder;
                BSActiveLocationManager.getInstance().setSelectedLocation(holder2.location.getUuid());
                holder2.app.tabController.requestTab(TabController.TabType.STD_FORECAST, WeatherConditionViewHolder.TAB_OVERVIEW);
                return;
        }
    }
}
