/*
 * Map tile that takes its location from the activity-scoped LocationViewModel. onViewCreated adds
 * a SimpleMapboxFragment and observes the locations LiveData with a PairObserver in map mode,
 * which moves the map to the selected location and stores it in location. onResume only refreshes
 * the label and caption. A tap opens the map tab and logs an analytics event.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.tiles.MapTileModel;
import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.SimpleMapboxFragment;

public class WeatherMapboxView extends BaseTileView {
    public static final int defaultIndex = 0;
    public SybeMexApplication app;
    public BSLocationModel location;

    public TextView caption;

    public ImageView transparentImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // app is set here, before onViewCreated attaches the tap handler that reads it.
        app = SybeMexApplication.getInstance();

        int orientation = inflater.getContext().getResources().getConfiguration().orientation;
        return root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_tile;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (tile instanceof MapTileModel) {
            MapTileModel mapModel = (MapTileModel)this.tile;

            if (caption != null) {
                caption.setText(mapModel.getLabel());
            }

            if (labelView != null) {
                labelView.setText(mapModel.getLabel());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        caption = view.findViewById(R.id.image_map_tile_caption);
        transparentImage = view.findViewById(R.id.map_transparent_image_view);

        SimpleMapboxFragment fragment =
                SimpleMapboxFragment.newInstance(false, true);
        fragment.useDefaultRadarProduct = true;
        // replace keeps at most one map fragment in the container when the view is recreated.
        getChildFragmentManager().beginTransaction().replace(R.id.mapFragmentContainer, fragment).commit();

        // Activity scope shares one LocationViewModel with other fragments of the same activity.
        // Observing with the view lifecycle owner drops the observer when this view is destroyed,
        // so a recreated view adds only its own observer.
        if (getActivity() != null) {
            LocationViewModel viewModel = new ViewModelProvider(getActivity()).get(LocationViewModel.class);
            // Any mode other than 0 selects the map branch of PairObserver, with this fragment as
            // its extra.
            viewModel.getLocations().observe(getViewLifecycleOwner(), new PairObserver(this, fragment, 1));
        }

        // No null check here, so the map_tile layout must contain the transparent overlay view.
        transparentImage.setOnClickListener(view1 -> tileWasTapped());
    }

    @Override
    public boolean allowsTap() {
        return true;
    }

    @Override
    public void tileWasTapped() {
        app.tabController.requestTab(TabController.TabType.STD_MAP);
        AnalyticsManager.getInstance().logEvent("Map_Tile_Clicked", null);
    }
}
