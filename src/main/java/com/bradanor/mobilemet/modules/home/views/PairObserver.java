/*
 * LiveData observer that takes a pair of a location list and a selected index and applies it to
 * one of two tiles, chosen by mode. Mode 0 rebuilds the location list of a
 * MasterWeatherConditionView with a new adapter, scrolls to the index, shows an alert icon for the
 * selected entry and reattaches the scroll listener passed as extra. Any other mode moves a
 * SimpleMapboxFragment (the extra) to the selected location and stores that location on the
 * WeatherMapboxView. The view and extra are cast without checks, so their types must match the
 * mode.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.Observer;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.SimpleMapboxFragment;

import java.util.List;

/**
 * Observer for pairs of locations and a selected index, dispatching on {@code mode}.
 */
public final class PairObserver implements Observer {
    public final int mode;
    public final BaseTileView view;
    public final Object extra;

    public PairObserver(BaseTileView view, Object extra, int mode) {
        this.mode = mode;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object o) {
        Object extra = this.extra;
        BaseTileView view = this.view;

        switch (mode) {
            case 0:
                MasterWeatherConditionView this_ = (MasterWeatherConditionView)view;
                LayerEntry scrollListener = (LayerEntry)extra;

                @SuppressWarnings("unchecked")
                Pair<List<BSLocationModel>, Integer> it = (Pair<List<BSLocationModel>, Integer>) o;

                if(it != null) {
                    // The scroll listener is removed before the adapter swap and the scroll, and
                    // added back at the end, so the jump to index during rebinding is not reported
                    // to it.
                    this_.recyclerView.clearOnScrollListeners();
                    List<BSLocationModel> items = it.first;
                    int index = it.second;
                    if(this_.recyclerView != null) {

                        BSActiveLocationManager activeLocationManager = BSActiveLocationManager.getInstance();

                        // The list is reordered in place. The received index is then used
                        // unchanged against the reordered list.
                        activeLocationManager.moveActiveToFront(items);
                        if(!items.isEmpty()) {
                            this_.noLocTextView.setVisibility(View.INVISIBLE);
                            this_.recyclerView.setVisibility(View.VISIBLE);
                            if(this_.adapter != null) {
                                this_.recyclerView.setAdapter(null);
                            }

                            // The adapter needs an Activity. In any other context no new adapter
                            // is set, but the list is still shown and scrolled.
                            if(this_.getContext() instanceof Activity) {
                                ProvisionKeysListener adapter = this_.adapter = new ProvisionKeysListener(this_, (Activity)this_.getContext(), items);
                                this_.recyclerView.setAdapter (adapter);
                            }

                            this_.recyclerView.scrollToPosition(index);
                        } else {
                            this_.noLocTextView.setVisibility(View.VISIBLE);
                            this_.recyclerView.setVisibility(View.INVISIBLE);
                            // With no locations, tapping the empty-state text switches to the
                            // sites tab.
                            this_.noLocTextView.setOnClickListener((v1 -> SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_SITES)));
                        }
                    }

                    // This guard keeps get in range. For example, size 3 with index 3 shows no
                    // alert icon.
                    if(it.second < it.first.size()) {
                        this_.showAlertIcon(it.first.get(it.second));
                    }

                    this_.recyclerView.addOnScrollListener(scrollListener);
                }
                break;

            default:
                // Map mode: the extra is the map fragment and the view is the map tile.
                WeatherMapboxView this_2 = (WeatherMapboxView)view;
                SimpleMapboxFragment extra2 = (SimpleMapboxFragment)extra;
                @SuppressWarnings("unchecked")
                final Pair<List<BSLocationModel>, Integer> fPair = (Pair<List<BSLocationModel>, Integer>) o;

                // A null or empty list leaves the map unchanged. Otherwise the index goes straight
                // into get, so it must be below the list size.
                if ((fPair.first == null) || fPair.first.isEmpty()) {
                    return;
                }

                BSLocationModel loc = fPair.first.get(fPair.second);
                // A null entry leaves both the map and the stored location as they were.
                if (loc != null) {
                    extra2.setLocation(loc, false);
                    this_2.location = loc;
                }
        }
    }
}
