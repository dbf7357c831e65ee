/*
 * Callbacks from both map controllers to the page; only mapLoaded and centerMapOnCurrentLocation
 * must be implemented.
 */
package com.sybemex.forecastsdk.ui.maps;

import com.bradanor.velocityweather.UI.Animation.AnimationBar;

import java.time.ZonedDateTime;

/**
 * What a map controller tells the page that shows its map; a page without a legend or an
 * animation bar leaves those calls as they are.
 */
public interface MapControllerDelegate {
    /**
     * Called once the controller holds the map and, for MapboxController, has selected its default
     * product.
     */
    void mapLoaded();

    default void mapUpdated() {
    }

    default void legendLoaded() {
    }

    default void updateProductIndicators() {
    }

    default void setAnimationBarStartEndNowDate(ZonedDateTime startDate, ZonedDateTime endDate, ZonedDateTime nowDate) {
    }

    default void setAnimationBarState(AnimationBar.AnimationBarState state) {
    }

    default void setAnimationBarProgress(ZonedDateTime date, int progress) {
    }

    void centerMapOnCurrentLocation();
}
