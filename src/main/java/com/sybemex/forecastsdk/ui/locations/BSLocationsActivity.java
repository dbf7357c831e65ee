/*
 * Lists the saved places by nickname and opens BSAddLocationActivity, either with a tapped place's
 * uuid to edit it or with no extra to add one. The list is rebuilt on every resume, so changes
 * made on the add screen appear when the user comes back.
 */
package com.sybemex.forecastsdk.ui.locations;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BSLocationManager;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.locations.addLocation.BSAddLocationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved places by name, the device place first: a tapped one opens for editing, the add
 * button opens the add screen.
 */
public class BSLocationsActivity extends AppCompatActivity {
    private List<BSLocationModel> places = new ArrayList<>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the favourites only if the manager has not loaded them yet, before any list is
        // built from them.
        if (!BSFavLocManager.getInstance().hasLoaded()) {
            BSFavLocManager.getInstance().load();
        }
        setContentView(R.layout.bs_locations);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.places_list);
        list.setAdapter(names);
        // The row position indexes places directly, which holds because onResume fills names in
        // the same order as places.
        list.setOnItemClickListener((parent, view, position, id) -> placeTapped(places.get(position)));
        findViewById(R.id.add_place_button).setOnClickListener(v -> addPlace());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // places is replaced wholesale before names is refilled, keeping the two lists aligned
        // position for position.
        places = new BSLocationManager().getOrderedLocationList(true);
        names.clear();
        for (BSLocationModel place : places) {
            names.add(place.getNickName());
        }
    }

    protected void placeTapped(BSLocationModel place) {
        startActivity(new Intent(this, BSAddLocationActivity.class).putExtra(BSAddLocationActivity.EXTRA_UUID, place.getUuid()));
    }

    protected void addPlace() {
        startActivity(new Intent(this, BSAddLocationActivity.class));
    }
}
