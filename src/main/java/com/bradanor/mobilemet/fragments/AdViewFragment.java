package com.bradanor.mobilemet.fragments;

import com.sybemex.forecastsdk.ui.ads.AdFragment;

/**
 * The app's page ads (Util.addAdFragment) are the forecast SDK's ad fragment under the app's name.
 */
public class AdViewFragment extends AdFragment {
}
