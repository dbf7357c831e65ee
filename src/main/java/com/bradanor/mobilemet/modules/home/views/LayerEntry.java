/*
 * Scroll listener for the location pager: when scrolling settles, or a layout pass reports a zero
 * scroll, it reads the first visible position. If that position is new, it stores it, passes it to
 * the view model and broadcasts that page's location uuid locally. updateVisibleLocation casts
 * this to SymbolClickHandler to reach the view, so every concrete subclass must be that class.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.sybemex.forecastsdk.models.BSLocationModel;

/**
 * Tells the location view model, and the map tile (LocationSelectReceiver), which page is visible
 * once scrolling stops.
 */
public abstract class LayerEntry extends RecyclerView.OnScrollListener {
    /**
     * Last position seen; SymbolClickHandler starts it at 0, so first landing on page 0 reports
     * nothing because it already equals the stored value.
     */
    public int firstVisiblePosition;

    public final void updateVisibleLocation(RecyclerView recyclerView) {
        // The pager must use a LinearLayoutManager, or the cast throws; with no layout manager
        // set, nothing happens.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Repeated idle or zero-scroll events on the same page are dropped here: position 3
            // seen twice is reported once.
            if (findFirstVisibleItemPosition != this.firstVisiblePosition) {
                this.firstVisiblePosition = findFirstVisibleItemPosition;
                MasterWeatherConditionView masterWeatherConditionView = ((SymbolClickHandler) this).view;
                // With nothing visible, for example an empty adapter, the position is -1
                // (RecyclerView.NO_POSITION); it is stored but not reported, so a later 0 counts
                // as a change.
                if (findFirstVisibleItemPosition >= 0) {
                    LocationViewModel locationViewModel = masterWeatherConditionView.locationViewModel;
                    if (locationViewModel != null) {
                        locationViewModel.setVisibleLocationIndex(findFirstVisibleItemPosition);
                    }
                    // The adapter must be a ProvisionKeysListener; the position indexes its models
                    // list directly.
                    BSLocationModel visible = (BSLocationModel) ((ProvisionKeysListener) recyclerView.getAdapter()).models.get(findFirstVisibleItemPosition);
                    LocalBroadcastManager.getInstance(recyclerView.getContext()).sendBroadcast(new Intent("forecastTileChangedLocation").putExtra("uuid", visible.getUuid()));
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // The index is reported once the pager settles, not on every frame.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updateVisibleLocation(recyclerView);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // RecyclerView calls onScrolled with 0,0 after a layout pass, which catches the first page
        // or a data change without any scroll gesture.
        if (dx == 0 && dy == 0) {
            updateVisibleLocation(recyclerView);
        }
    }
}
