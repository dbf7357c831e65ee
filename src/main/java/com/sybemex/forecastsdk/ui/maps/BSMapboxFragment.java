/*
 * Map screen on AdvancedMapboxFragment. On each call, onCreateView inflates the layout, adds a
 * banner ad fragment if one is configured, wires the animation bar to the map controller, reads
 * map padding dimensions and then calls init(). The active-layer button stays hidden until
 * mapUpdated shows it with the displayed product's name; clicking it opens the map layers screen,
 * as does the mapOverlay menu item. isLapsing reports the bar's playing or paused state, and the
 * setAnimationBar methods push progress, dates and state from the controller into the bar.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.bradanor.velocityweather.UI.Animation.AnimationBarView;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBarView;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.ui.ads.AdFragment;

import java.time.ZonedDateTime;

public class BSMapboxFragment extends AdvancedMapboxFragment {
    @SuppressLint("StaticFieldLeak")
    private final TextView legendTimeLeft=null;
    @SuppressLint("StaticFieldLeak")
    private final TextView legendTimeRight=null;
    private AnimationBar animationBar = null;

    private Button activeLayerBtn;

    /**
     * Click handler for the active-layer button; it opens the map layers screen with argument 0,
     * as the mapOverlay menu item does.
     */
    private void onLayersButtonClicked(final View view) {
        showMapLayersActivity(0);
    }

    /**
     * Puts a banner AdFragment into the ad container unless the network key is exactly "none". The
     * comparison is case-sensitive, so a key of "None" still loads an ad.
     */
    private void setupAds(final FragmentManager fragmentManager, final BSAdInfo adInfo) {
        final String unit = adInfo.getAdNetworkKey();
        final String size = adInfo.getAdSizeAsString();

        if (unit.compareTo("none") == 0) {
            return;
        }

        final int adContainer = R.id.adContainer;
        final Fragment adFragment = fragmentManager.findFragmentById(adContainer);
        // A fragment already in the container is kept, so recreating the view does not add a
        // second ad.
        if (adFragment == null) {
            final Bundle args = new Bundle();

            args.putString("unit", unit);
            args.putString("size", size);
            args.putBoolean("forceBanner", false);

            final Fragment fragment = new AdFragment();
            fragment.setArguments(args);

            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(adContainer, fragment);
            // commitAllowingStateLoss lets the transaction go through after the state has been
            // saved instead of throwing IllegalStateException; the ad can then be missing after a
            // restore.
            transaction.commitAllowingStateLoss();
        }
    }



    @Override
    public void checkPlaces() {
        super.checkPlaces();
        updateLocationName();
    }


    @Override
    public boolean isLapsing() {
        // True while the bar is playing or paused; any other bar state counts as not lapsing.
        return animationBar.getAnimationBarState() == AnimationBar.AnimationBarState.PLAYING || animationBar.getAnimationBarState() == AnimationBar.AnimationBarState.PAUSED;

    }


    @Override
    public void mapUpdated() {
        updateLocationName();
        updateActiveLayerBtn();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        destroyed = false;
        // The layout is inflated afresh on each call, without reusing an earlier topView.
        topView = inflater.inflate(R.layout.mapbox, parent, false);


        activeLayerBtn = topView.findViewById(R.id.activeLayerBtn);
        // Stays hidden until mapUpdated calls updateActiveLayerBtn.
        activeLayerBtn.setVisibility(View.GONE);
        activeLayerBtn.setOnClickListener(view -> onLayersButtonClicked(view));

        if (BaronForecast.mapAdKey != null) {
             // The ad is added through the child fragment manager, so it belongs to this fragment.
             setupAds(getChildFragmentManager(), BaronForecast.mapAdKey);
        }

        AnimationBarView animBarVw = findViewById(R.id.mapAnimationBar);
        animationBar = animBarVw.getAnimationBar();

        animationBar.setOnAnimationBarListener(new AnimationBar.AnimationBarListener(){

            @Override
            public void onAnimationProgressChanged(int progress) {
                mapController.setMapAnimationProgress(progress);
            }

            @Override
            public void onNowButtonClick() {
                mapController.stopMapAnimation();
            }

            @Override
            public void onStateButtonClick(AnimationBar.AnimationBarState state) {
                // PLAYING starts the animation; any other state pauses it and sets the bar to
                // PAUSED.
                if (state == AnimationBar.AnimationBarState.PLAYING) {
                    mapController.startMapAnimation();
                }
                else {
                    mapController.pauseMapAnimation();
                    animationBar.setState(AnimationBar.AnimationBarState.PAUSED);
                }
            }
        });

        LegendsBarView legendVw = topView.findViewById(R.id.mapLegendBar);
        legendsBarView = legendVw;
        mLegendsBar = legendVw.getLegendsBar();

        Resources resources = getResources();
        // The padding values are read before init() runs.
        mapPaddingTop = resources.getDimensionPixelSize(R.dimen.map_padding_top);
        mapPaddingBottom = resources.getDimensionPixelSize(R.dimen.map_padding_bottom);
        mapPaddingWithLegend = resources.getDimensionPixelSize(R.dimen.map_padding_with_legend);

        init();
        return topView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mapOverlay) {
            showMapLayersActivity(0);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void setAnimationBarProgress(ZonedDateTime date, int progress) {
        animationBar.setProgress(progress);
        animationBar.setDate(date);
    }

    @Override
    public void setAnimationBarStartEndNowDate(ZonedDateTime start, ZonedDateTime end, ZonedDateTime now) {
        animationBar.setStartEndNowDate(start, end, now);
    }

    @Override
    public void setAnimationBarState(AnimationBar.AnimationBarState state) {
        animationBar.setState(state);
    }

    @Override
    public void setProductText(String text, int sourceIndex, int time) {
        // A sourceIndex of 0 maps to the NOW label and any other index to PAST, and a time of 0
        // maps to NOW and any other value to FUTURE. Each label is written only when its view is
        // non-null.
        if (legendTimeLeft != null) {
            if (sourceIndex == 0) {
                legendTimeLeft.setText(getResources().getString(R.string.nowCaps));
            }
            else {
                legendTimeLeft.setText(getResources().getString(R.string.pastCaps));
            }
        }
        if (legendTimeRight != null) {
            if (time == 0) {
                legendTimeRight.setText(getResources().getString(R.string.nowCaps));
            }
            else {
                legendTimeRight.setText(getResources().getString(R.string.futureCaps));
            }
        }
    }

    @Override
    public void updateLocationName() {
        BSCoreLocationModel selectedPlace = BSActiveLocationManager.getInstance().getSelectedLocation();
        if (selectedPlace != null) {
            selectedPlace.getNickName();
        }
    }

    public void updateActiveLayerBtn(){
        // Needs onCreateView to have run first, since activeLayerBtn is assigned there. The button
        // shows the display name of the product the controller reports as displayed.
        activeLayerBtn.setVisibility(View.VISIBLE);
        activeLayerBtn.setText(mapController.getDisplayedProduct().displayName);
    }

    @Override
    public void setSecondaryProductText(String text) {

    }



}
