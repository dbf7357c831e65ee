package com.sybemex.forecastsdk.ui.locations;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved places whose alerts the inbox shows, by name.
 */
public class BSLocationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BSFavLocManager.getInstance().hasLoaded()) {
            BSFavLocManager.getInstance().load();
        }
        List<String> names = new ArrayList<>();
        for (BSLocationModel location : BSFavLocManager.getInstance().getLocations()) {
            names.add(location.getNickName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
