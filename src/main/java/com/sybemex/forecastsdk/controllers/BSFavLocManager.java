package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's saved places, kept in preferences, and their registration on the alerts server.
 */
public class BSFavLocManager {
    private static final String PREFS = "com.sybemex.forecastsdk.favorites";
    private static BSFavLocManager sharedManager;

    private List<BSFavoriteLocationModel> locations = new ArrayList<>();
    private boolean loaded = false;

    public static BSFavLocManager getInstance() {
        if (sharedManager == null) {
            sharedManager = new BSFavLocManager();
        }
        return sharedManager;
    }

    public boolean hasLoaded() {
        return loaded;
    }

    public void load() {
        SharedPreferences prefs = prefs();
        List<BSFavoriteLocationModel> saved = new Gson().fromJson(prefs.getString("locations", "[]"), new TypeToken<ArrayList<BSFavoriteLocationModel>>() {}.getType());
        locations = saved != null ? saved : new ArrayList<>();
        loaded = true;
    }

    public void load(CompletionHandler complete) {
        load();
        if (complete != null) {
            complete.onSuccess();
        }
    }

    public void save() {
        prefs().edit().putString("locations", new Gson().toJson(locations)).commit();
    }

    /** A copy: changing it changes no favourites. */
    public ArrayList<BSLocationModel> getLocations() {
        return new ArrayList<>(locations);
    }

    public BaseLocationModel getLocationForName(String name) {
        for (BSFavoriteLocationModel location : locations) {
            String label = location.getNickName().equals("Current Location") ? "mobile" : location.getNickName();
            if (label.equals(name)) {
                return location;
            }
        }
        return null;
    }

    public BSLocationModel getLocationForId(String uuid) {
        for (BSFavoriteLocationModel location : locations) {
            if (location.getUuid() != null && location.getUuid().equals(uuid)) {
                return location;
            }
        }
        return null;
    }

    public void addLocation(BSLocationModel location) {
        if (!locations.contains(location)) {
            locations.add((BSFavoriteLocationModel) location);
        }
        save();
    }

    /** Replaces the stored place with the same id by this one. */
    public void locationChanged(BSLocationModel location) {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getUuid().equals(location.getUuid())) {
                locations.set(i, (BSFavoriteLocationModel) location);
            }
        }
        save();
    }

    /**
     * Removes the place here and, when it is registered, on the alerts server; keepLocal leaves
     * it in the list.
     */
    public void deleteLocation(final BSLocationModel location, final boolean keepLocal, final CompletionHandler complete) {
        if (!keepLocal) {
            locations.remove(location);
            save();
        }
        location.deactivateOnServer(false, complete);
    }

    public void updateLocationOnServer(BSAlertsLocationModel location, final CompletionHandler complete) {
        ServerApi.getInstance().updateLocation(location, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /** Registers, one after another, every favourite the server does not know yet. */
    public void registerLocationsOnServer(final CompletionHandler complete) {
        List<BSLocationModel> unregistered = new ArrayList<>();
        for (BSFavoriteLocationModel location : locations) {
            if (!location.isRegisteredOnServer()) {
                unregistered.add(location);
            }
        }
        ServerApi.getInstance().reinstallAllLocations(unregistered, complete);
    }

    private SharedPreferences prefs() {
        return ApplicationContextManager.getInstance().getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
