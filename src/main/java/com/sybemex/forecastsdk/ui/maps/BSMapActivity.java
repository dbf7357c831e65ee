/*
 * Shows the tablet map fragment in a container made in code, and gives it the selected location
 * when that is a weather location. The container id is generated once and kept in the saved state.
 * After recreation the fragment manager therefore puts the restored fragment back into a container
 * with the same id, and no new fragment is added.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/**
 * The full map page: the radar map over the selected location, with its layer picker, places,
 * legend and animation bar.
 */
public class BSMapActivity extends AppCompatActivity {

    private static final String STATE_CONTAINER_ID = "containerId";

    private int containerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);
        // On recreation the restored fragment is already attached, so adding another one would
        // stack two maps.
        if (savedInstanceState != null) {
            return;
        }
        SimpleMapFragment fragment = new BSMapFragment_Tablet();
        BSCoreLocationModel selected = BSActiveLocationManager.getInstance().getSelectedLocation();
        if (selected instanceof BSWeatherLocationModel) {
            fragment.setLocation((BSWeatherLocationModel) selected);
        }
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }
}
