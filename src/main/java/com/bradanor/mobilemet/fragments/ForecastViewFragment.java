package com.bradanor.mobilemet.fragments;

import com.sybemex.forecastsdk.ui.forecast.BSForecastFragment;

/**
 * The phone's forecast page: the forecast SDK's page.
 */
public class ForecastViewFragment extends BSForecastFragment {
}
