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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        SimpleMapFragment fragment = new BSMapFragment_Tablet();
        BSCoreLocationModel selected = BSActiveLocationManager.getInstance().getSelectedLocation();
        if (selected instanceof BSWeatherLocationModel) {
            fragment.setLocation((BSWeatherLocationModel) selected);
        }
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }
}
