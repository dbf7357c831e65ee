/*
 * Tablet weather tile that pages horizontally through locations one at a time and can show an
 * alert icon for a location with alerts. The list comes from the activity-scoped
 * LocationViewModel, observed for the view's lifetime. Local broadcasts from the add-location
 * screen, registered from onCreate to onDestroy, add or remove entries in that same view model.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.ui.locations.addLocation.BSAddLocationActivity;

public class MasterWeatherConditionView extends BaseTileView {

    public static final int DEFAULT_MODE = 0;

    protected ProvisionKeysListener adapter;
    protected LinearLayoutManager layoutManager;

    protected ImageView alertIcon;
    protected TextView noLocTextView;
    protected RecyclerView recyclerView;
    public LocationViewModel locationViewModel;

    /**
     * Final and created once per fragment, so the same object survives view recreation.
     */
    public final SourceRemovalCallback weatherListener = new SourceRemovalCallback(this, 0);

    /**
     * Places added and deleted on the places screen reach the location list.
     */
    private final BroadcastReceiver placesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The lookup runs before the action is checked. A removal uses only the uuid, an add
            // with a uuid unknown to BSFavLocManager is ignored, and broadcasts arriving before
            // the view model exists are dropped.
            String uuid = intent.getStringExtra(BSAddLocationActivity.EXTRA_UUID);
            if (locationViewModel == null) return;
            BSLocationModel added = BSFavLocManager.getInstance().getLocationForId(uuid);
            if (BSAddLocationActivity.ACTION_LOCATION_REMOVED.equals(intent.getAction())) locationViewModel.removeLocation(uuid);
            else if (added != null) locationViewModel.addLocation(added);
        }
    };

    public MasterWeatherConditionView() {
        // Required empty public constructor
    }

    @Override
    public boolean allowsTap() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tablet_master_weather_tile;
    }

    @Override
    public void tileWasTapped() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.noLocTextView = view.findViewById(R.id.weather_noloc_textview);
        // Both views start INVISIBLE, which keeps their layout space so later toggling does not
        // shift the tile.
        this.noLocTextView.setVisibility(View.INVISIBLE);
        this.recyclerView = view.findViewById(R.id.weather_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.alertIcon = view.findViewById(R.id.alert_icon);
        alertIcon.setVisibility(View.INVISIBLE);

        // add the recycler layout manager to the view
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // With the horizontal manager, each fling settles on a single page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper(); // automatically follow pagination with snap helping
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(layoutManager);

        SymbolClickHandler masterListener = new SymbolClickHandler(this);

        if (getActivity() != null) {
            // The activity scope makes this the same instance the receiver updates. Without an
            // activity it stays null and broadcasts are ignored.
            this.locationViewModel = new ViewModelProvider(getActivity()).get(LocationViewModel.class);
            this.locationViewModel.getLocations().observe(this.getViewLifecycleOwner(), new PairObserver(this, masterListener, 0));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the pages, which takes their listeners off the location models.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter places = new IntentFilter(BSAddLocationActivity.ACTION_LOCATION_ADDED);
        places.addAction(BSAddLocationActivity.ACTION_LOCATION_REMOVED);
        // Paired with the unregister in onDestroy, so the receiver outlives view recreation; the
        // two calls must stay matched.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(placesReceiver, places);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(placesReceiver);
    }

    // decide if we want to show the alert icon based on any alerts from the location model
    public void showAlertIcon(BSWeatherLocationModel model) {
        // Visible only for a non-null model with a present, non-empty alert list. Must be called
        // after onViewCreated has set alertIcon.
        if (model != null && model.getAlerts() != null && model.getAlerts().isEmpty() == false) {
            this.alertIcon.setVisibility(View.VISIBLE);
        } else {
            this.alertIcon.setVisibility(View.INVISIBLE);
        }
    }
}
