/*
 * Binds LayerEntry to a MasterWeatherConditionView, whose view model receives the visible page
 * index.
 */
package com.bradanor.mobilemet.modules.home.views;

public final class SymbolClickHandler extends LayerEntry {
    public final MasterWeatherConditionView view;

    public SymbolClickHandler(MasterWeatherConditionView view) {
        this.view = view;
        firstVisiblePosition = 0;
    }
}
