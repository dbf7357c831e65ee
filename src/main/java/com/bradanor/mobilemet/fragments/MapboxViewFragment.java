package com.bradanor.mobilemet.fragments;

import com.sybemex.forecastsdk.ui.maps.BSMapboxFragment;

/**
 * The app's map page: the forecast SDK's Mapbox map with its layer picker, legend and animation
 * bar. A push alert's location uuid comes in the arguments ("pushLocationUuid").
 */
public class MapboxViewFragment extends BSMapboxFragment {
}
