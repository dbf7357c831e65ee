package com.bradanor.mobilemet.modules.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.pages.HomePageModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.modules.home.views.BaseTileView;
import com.bradanor.mobilemet.modules.home.views.BrazeView;
import com.bradanor.mobilemet.modules.home.views.FullRowView;
import com.bradanor.mobilemet.modules.home.views.LivestreamFeedView;
import com.bradanor.mobilemet.modules.home.views.MasterWeatherConditionView;
import com.bradanor.mobilemet.modules.home.views.TabletFeedView;
import com.bradanor.mobilemet.modules.home.views.TabletMediaView;
import com.bradanor.mobilemet.modules.home.views.WeatherMapboxView;
import com.bradanor.mobilemet.modules.home.vm.LocationViewModel;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.sybemex.forecastsdk.models.BSLocationModel;

/**
 * The home page: the configured tiles in rows, a full tile per row, two half or four quarter
 * tiles side by side. scrollY follows the page's scroll so the video screen can bring it back.
 */
public class TiledHomeFragment extends Fragment {
    private static final int CELL_IDS = 0x00de0000;
    public int scrollY;

    /** The tile view of a tile type, or null for a type the home page has no tile for. */
    public static BaseTileView tileView(HomeTile tile) {
        BaseTileView view;
        switch (HomeTileSwitchMap.$SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$Type[tile.getType().ordinal()]) {
            case 2:
                view = new MasterWeatherConditionView();
                break;
            case 3:
                view = new TabletFeedView();
                break;
            case 5:
                view = new WeatherMapboxView();
                break;
            case 8:
                view = new TabletMediaView();
                break;
            case 11:
                view = new LivestreamFeedView();
                break;
            case 12:
                view = new BrazeView();
                break;
            default:
                return null;
        }
        view.tile = tile;
        return view;
    }

    /** The page from the arguments, else the first home page of the config. */
    private HomePageModel homePage() {
        PageModel page = SybeMexConfig.getPage(this);
        if (page instanceof HomePageModel) {
            return (HomePageModel) page;
        }
        for (PageModel each : SybeMexApplication.getInstance().config.pages) {
            if (each instanceof HomePageModel) {
                return (HomePageModel) each;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView view = (ScrollView) inflater.inflate(R.layout.tiled_home, container, false);
        LinearLayout rows = view.findViewById(R.id.homeTiles);
        HomePageModel page = homePage();
        if (page != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            LinearLayout row = null;
            int free = 0;
            int cellId = CELL_IDS;
            for (HomeTile tile : page.tiles) {
                BaseTileView tileView = tileView(tile);
                if (tileView == null && tile.getType() != HomeTile.Type.STD_ADS) {
                    continue;
                }
                int slots;
                switch (HomeTileSwitchMap.$SwitchMap$com$bradanor$mobilemet$modules$config$models$tiles$HomeTile$TileSize[tile.getSize().ordinal()]) {
                    case 1:
                        slots = 4;
                        break;
                    case 3:
                        slots = 1;
                        break;
                    default:
                        slots = 2;
                }
                if (slots > free) {
                    row = new LinearLayout(inflater.getContext());
                    row.setWeightSum(4);
                    rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    free = 4;
                }
                FrameLayout cell = new FrameLayout(inflater.getContext());
                // Fixed ids, so the tiles the fragment manager restores find their cells again.
                cell.setId(++cellId);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, slots));
                free -= slots;
                if (savedInstanceState == null) {
                    FullRowView rowView = new FullRowView();
                    rowView.setInnerFragment(tileView, tile);
                    transaction.add(cell.getId(), rowView);
                }
            }
            transaction.commit();
        }
        Bundle args = getArguments();
        if (args != null && args.containsKey(ApplicationRouter.NAV_SCROLL)) {
            scrollY = args.getInt(ApplicationRouter.NAV_SCROLL);
            view.post(() -> view.scrollTo(0, scrollY));
        }
        view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrollY = y);
        return view;
    }

    /**
     * The tiles show the locations as they are now, with their weather (fetched again once older
     * than the model's refresh interval), and the device location's name once found.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocationViewModel locations = new ViewModelProvider(requireActivity()).get(LocationViewModel.class);
        for (BSLocationModel location : locations.locationManager.getOrderedLocationList(true)) location.refreshWeatherData();
        locations.renewLocations(LocationViewModel.ON_RESUME);
        locations.startGeocodeCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        new ViewModelProvider(requireActivity()).get(LocationViewModel.class).stopGeocodeCheck();
    }
}
