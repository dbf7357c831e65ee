/*
 * Handles a broadcast carrying a location uuid, such as the one LayerEntry sends. It looks the
 * uuid up in WeatherMapView's sorted locations, moves the map fragment to the match and records
 * that model on the map view.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.SimpleMapFragment;

import java.util.List;

/** Moves the map to the location whose uuid arrives in the broadcast. */
public final class LocationSelectReceiver extends BroadcastReceiver {
    public final WeatherMapView view;

    public LocationSelectReceiver(WeatherMapView weatherMapView) {
        this.view = weatherMapView;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String uuid = intent.getStringExtra("uuid");
        WeatherMapView weatherMapView = this.view;
        List list = WeatherMapView.getSortedLocations();
        BSLocationModel model = null;
        // Linear search where the first match wins; a uuid that is not in the list, or a missing
        // extra, leaves model null.
        for (int i = 0; i < list.size(); i++) {
            if (((BSLocationModel) list.get(i)).getUuid().equals(uuid)) {
                model = (BSLocationModel) list.get(i);
                break;
            }
        }
        SimpleMapFragment simpleMapFragment = (SimpleMapFragment) weatherMapView.getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer);
        // If nothing matched or the map fragment is not found, the broadcast is ignored and the
        // view's location keeps its old value.
        if (model != null && simpleMapFragment != null) {
            simpleMapFragment.setLocation(model, false);
            weatherMapView.location = model;
        }
    }
}
