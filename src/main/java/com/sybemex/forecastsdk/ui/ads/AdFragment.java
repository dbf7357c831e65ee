/*
 * Builds an AdView in code each time the view is created, sets its unit and size from the fragment
 * arguments, starts a single load, and destroys the ad view when the fragment's view goes away.
 */
package com.sybemex.forecastsdk.ui.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * A banner ad for the unit named by the argument "unit"; "size" "mrect" asks for a medium
 * rectangle unless "forceBanner" is set. The view hides itself when no ad fills.
 */
public class AdFragment extends Fragment {
    private AdView adView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was created without an
        // argument bundle.
        Bundle args = requireArguments();
        adView = new AdView(requireContext());
        adView.setAdUnitId(args.getString("unit"));
        // Any size other than "mrect", or "mrect" with forceBanner true, gives BANNER; e.g. size
        // "mrect" with forceBanner false gives MEDIUM_RECTANGLE.
        adView.setAdSize("mrect".equals(args.getString("size")) && !args.getBoolean("forceBanner") ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    @Override
    public void onDestroyView() {
        // Frees the ad before the fragment's view is torn down; the field gets a new AdView on the
        // next onCreateView.
        adView.destroy();
        super.onDestroyView();
    }
}
