/*
 * Home-screen tile that shows a radar map on the first of the user's sorted locations.
 * onCreateView adds a SimpleMapFragment. onResume labels the tile from its MapTileModel, points
 * the map at the first sorted location and registers a local broadcast receiver for
 * "forecastTileChangedLocation". onStop unregisters that receiver. A tap on the transparent
 * overlay opens the map tab and logs an analytics event.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.tiles.MapTileModel;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.SimpleMapFragment;

import java.util.List;

public class WeatherMapView extends BaseTileView {
    public static final int defaultIndex = 0;
    public SybeMexApplication app;
    public BSLocationModel location;

    public TextView caption;

    public ImageView transparentImage;

    /**
     * Created once with the tile and registered on resume only when locations exist. The same
     * instance is unregistered in onStop.
     */
    public final LocationSelectReceiver locationReceiver = new LocationSelectReceiver(this);

    /**
     * Inserts the device location at index 0 only when the device manager returns one and its own
     * user flag is set. moveActiveToFront then reorders the whole list, device entry included.
     */
    public static List getSortedLocations() {
        BSFavLocManager locationManager = BSFavLocManager.getInstance();
        List<BSLocationModel> locations = locationManager.getLocations();

        // Tack on the device location, if user allows it
        BSDeviceLocationModel deviceLoc = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();

        if (deviceLoc != null) {
            boolean userEnabled = deviceLoc.getUserEnabled();
            if (userEnabled)
                locations.add(0, deviceLoc);
        }
        BSActiveLocationManager.getInstance().moveActiveToFront(locations);
        return locations;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        caption = root.findViewById(R.id.image_map_tile_caption);
        transparentImage = root.findViewById(R.id.map_transparent_image_view);

        SimpleMapFragment fragment = new SimpleMapFragment(false, true);
        fragment.useDefaultRadarProduct = true;
        // replace, unlike add, removes any fragment already in the container, so recreating the
        // view does not stack map fragments.
        getChildFragmentManager().beginTransaction().replace(R.id.mapFragmentContainer, fragment).commit();

        app = SybeMexApplication.getInstance();

        Context context = getContext();
        int orientation = context.getResources().getConfiguration().orientation;
        return root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_tile;
    }

    @Override
    public void onResume() {
        super.onResume();
        app = SybeMexApplication.getInstance();

        // For other tile models, the caption, map and receiver are left untouched, and only the
        // tap listener is set.
        if(tile instanceof MapTileModel) {
            MapTileModel mapModel = (MapTileModel)this.tile;

            if(caption != null) {
                caption.setText(mapModel.getLabel());
            }

            if(labelView != null) {

                labelView.setText(mapModel.getLabel());
            }

            List<BSLocationModel> locations = getSortedLocations();

            // With no locations, the map keeps its current position and the location field keeps
            // its earlier value.
            if(locations.size() > 0) {
                BSLocationModel loc = locations.get(0);
                SimpleMapFragment mf  = (SimpleMapFragment)getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer);
                // The location field is updated only when the map fragment is found, so it matches
                // what the map shows.
                if(mf != null) {
                    mf.setLocation(loc, false);
                    location = loc;
                }
            }

            // The list is built a second time, only to decide whether to listen for
            // location-change broadcasts.
            List<BSLocationModel> favLocs = getSortedLocations();
            if(favLocs.size() > 0) {
                LocalBroadcastManager
                        .getInstance(app.getApplicationContext())
                        .registerReceiver(locationReceiver, new IntentFilter("forecastTileChangedLocation"));
            }
        }

        if(transparentImage != null) {
            transparentImage.setOnClickListener(view -> tileWasTapped());
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Uses the same application-context LocalBroadcastManager as the registration.
        // Unregistering a receiver that was never registered does nothing.
        LocalBroadcastManager.getInstance(app.getApplicationContext()).unregisterReceiver(locationReceiver);
    }

    @Override
    public boolean allowsTap() {
        return true;
    }

    /**
     * Reads app, which onCreateView and onResume set before the tap listener exists.
     */
    @Override
    public void tileWasTapped() {
        app.tabController.requestTab(TabController.TabType.STD_MAP);
        AnalyticsManager.getInstance().logEvent("Map_Tile_Clicked", null);
    }
}
