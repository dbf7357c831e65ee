/*
 * Extends the forecast SDK's locations list so that tapping a place ends the activity with that
 * place's uuid as the result. Adding a place launches the SDK's add screen instead.
 */
package com.bradanor.mobilemet.activities.places;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.locations.BSLocationsActivity;
import com.sybemex.forecastsdk.ui.locations.addLocation.BSAddLocationActivity;

import app.dispatch.DelegatingListener;

/**
 * The places list for the map: a tapped place, or one added here, is the result ("uuid").
 */
public class PlacesChooserActivity extends BSLocationsActivity {
    /**
     * Registration happens in a field initializer, so it runs before the activity starts, which
     * the result API requires. The outcome goes to a DelegatingListener built with this activity
     * and 1.
     */
    private final ActivityResultLauncher<Intent> addLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DelegatingListener(this, 1));

    @Override
    protected void placeTapped(BSLocationModel place) {
        setResult(RESULT_OK, new Intent().putExtra(BSAddLocationActivity.EXTRA_UUID, place.getUuid()));
        finish();
    }

    @Override
    protected void addPlace() {
        addLauncher.launch(new Intent(this, BSAddLocationActivity.class));
    }
}
