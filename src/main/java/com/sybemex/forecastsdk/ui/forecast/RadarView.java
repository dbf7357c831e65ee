/*
 * Only a holder for the delegate interface; the private constructor stops any instance being made.
 */
package com.sybemex.forecastsdk.ui.forecast;

/**
 * The forecast page's radar: what it tells its page.
 */
public final class RadarView {

    public interface RadarViewDelegate {
        /**
         * The radar was tapped: the page opens its map.
         */
        void radarViewMapButtonPressed();
    }

    private RadarView() {}
}
