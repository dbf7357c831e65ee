/*
 * Backs an add-or-edit-location screen by holding one location model and filling it from an
 * autocomplete place, a picked search result or data returned from the map screen, then syncing it
 * with the server according to the alerts switch. The view lifecycle drives the state. viewCreated
 * must run first to build the geocode manager, viewResumed loads a location by id or creates a
 * blank new one, and handleBack and viewStopped delete a model whose coordinates are not valid.
 * The nested manager keeps search results in order and tracks the selected one, and its entries
 * format display text and write a street address into the controller's location. The delegate
 * supplies the UI input (name field, alerts switch, subscriptions) and receives the display name
 * to show.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import androidx.appcompat.app.AlertDialog;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.PlacemarkParser;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.RegistrationUtils;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSSubscription;
import com.sybemex.forecastsdk.ui.maps.MapDataHandler;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.Util;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Per-screen state lives in instance fields, so one controller serves one add or edit session.
 */
class BSAddLocationController {
    private MyGeocodeMgr geocodeMgr;
    private BSLocationModel location;
    /**
     * locationEdited is set by a place pick, map data, an alerts toggle or toggleLocationEdited,
     * and decides whether handleBack asks before leaving. newLocation is true only for the blank
     * model viewResumed creates, and it selects addLocation over save when committing.
     * alertsActive is overwritten from the delegate's switch each time updateLocationForInput
     * runs.
     */
    private Boolean locationEdited = false, newLocation = false, alertsActive = false;
    /**
     * Must be set before updateLocationForInput runs, which reads it without a null check;
     * updateLocationForPlace skips its delegate calls when it is null.
     */
    public BSAddLocationControllerDelegate delegate;

    /**
     * Returns an empty string when nothing is selected. getTextFieldEntry can also write a street
     * address into location, so this getter may change the model.
     */
    public String getSelectedPlacemarkName() {
        return geocodeMgr.getSelectedPlacemark() != null ? geocodeMgr.getSelectedPlacemark().getTextFieldEntry() : "";
    }

    /**
     * Decides how leaving the screen ends, calling complete.onSuccess once navigation may go
     * ahead. With unsaved edits it asks first: OK removes a never-saved location before
     * completing, while Cancel does nothing and complete is never called. Without edits, a model
     * whose coordinates are not valid is deleted and the field cleared. If a delete fails,
     * complete is not called.
     */
    public void handleBack(Context context, CompletionHandler complete) {

        if (locationEdited) {
            new AlertDialog.Builder(context, R.style.AlertDialog)
                    .setTitle("Confirm").setMessage("You have unsaved changes. Are you sure you want to leave?.").setIcon(
                            android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> {

                                        // Only a brand-new location is deleted; for an existing
                                        // one no save is made, so the in-memory edits are not
                                        // persisted.
                                        if (newLocation && location != null) {
                                            BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                                                public void onSuccess() {
                                                    complete.onSuccess();
                                                }

                                                public void onFailure(Throwable t) {

                                                }
                                            });
                                        } else {
                                            complete.onSuccess();
                                        }
                                    }).setNegativeButton(android.R.string.cancel, null).show();
        } else {
            // Keeps a model without usable coordinates from being left in the favorites manager
            // when the user backs out.
            if (location != null && !location.hasValidCoordinates()) {

                BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                    public void onSuccess() {
                        // Clearing the field makes later callbacks that check for null return
                        // early instead of acting on the deleted model.
                        BSAddLocationController.this.location = null;
                        complete.onSuccess();
                    }

                    public void onFailure(Throwable t) {

                    }
                });
            } else {
                complete.onSuccess();
            }
        }
    }

    /**
     * Dereferences location directly, so viewResumed must have run.
     */
    public Boolean hasValidLocation() {
        return location.hasValidCoordinates();
    }

    public boolean isNewLocation() {
        return newLocation;
    }

    /**
     * Commits the edit, but only when location has valid coordinates; otherwise it reports success
     * without changing anything. The nickname is settled first. Then one of four branches is
     * chosen from the alerts switch and whether the location is registered on the server: update,
     * register, unregister, or local only. Server failures go to complete.onFailure, and success
     * is reported after the local add or save.
     */
    public void updateLocationForInput(CompletionHandler complete) {

        if (location != null && location.hasValidCoordinates()) {

            // An empty nickname falls back to the actual name, and non-empty field text then
            // overrides both. For example, an empty field with actual name "Main St, Springfield"
            // gives the nickname "Main St, Springfield".
            if (location.getNickName().isEmpty()) {
                location.setNickName(location.getActualName());
            }
            if (delegate.getNameFieldText().length() != 0) {
                location.setNickName(delegate.getNameFieldText());
            }


            /*
             * Alerts are on and the location is already registered on the server, so update it and its subscriptions there.
             */
            if ((alertsActive = delegate.getAlertsSwitchState()) && location.isRegisteredOnServer()) {

                // The assignment in the condition stores the switch state, so the following
                // else-if tests the same value without asking the delegate again. Subscriptions
                // and timezone are set on the model before the server update is sent.
                location.setSubscriptionMap(delegate.getSubscriptions());
                location.geocodeTimezone();
                BSFavLocManager.getInstance().updateLocationOnServer(location, new CompletionHandler() {
                    @Override
                    public void onFailure(Throwable t) {

                        complete.onFailure(t);
                    }

                    @Override
                    public void onSuccess() {

                        // Subscriptions are sent only after the location update succeeds, so a
                        // failed update leaves them unsent.
                        location.updateSubscriptionsOnServer(new CompletionHandler() {
                            @Override
                            public void onFailure(Throwable t) {

                                complete.onFailure(t);
                            }

                            @Override
                            public void onSuccess() {
                                // location can be cleared, for example by viewStopped's delete
                                // callback, while requests are in flight; returning here skips the
                                // local work and does not call complete.
                                if (location == null) return;
                                // An already registered location is only reported as changed,
                                // refreshed and saved here, never added again.
                                BSFavLocManager.getInstance().locationChanged(location);

                                location.refreshWeatherData(true);
                                location.save();

                                complete.onSuccess();
                            }
                        });
                    }
                });
            } else if (alertsActive && !location.isRegisteredOnServer()) {
                /*
                 * The location is not registered on the server, but alerts were toggled on for it, so register it and its subscriptions
                 */

                location.geocodeTimezone();
                // Unlike the first branch, subscriptions are set and sent only after initOnServer
                // succeeds.
                location.initOnServer(new CompletionHandler() {
                    @Override
                    public void onFailure(Throwable t) {

                        complete.onFailure(t);
                    }

                    @Override
                    public void onSuccess() {

                        location.setSubscriptionMap(delegate.getSubscriptions());
                        location.updateSubscriptionsOnServer(new CompletionHandler() {
                            @Override
                            public void onFailure(Throwable t) {

                                complete.onFailure(t);
                            }

                            @Override
                            public void onSuccess() {
                                if (location == null) return;
                                // A new location enters the manager through addLocation, and an
                                // existing one is saved in place; the other branches make the same
                                // choice.
                                if (newLocation) {
                                    BSFavLocManager.getInstance().addLocation(location);
                                    location.refreshWeatherData();
                                } else {
                                    location.save();
                                }
                                complete.onSuccess();
                            }
                        });
                    }
                });
            } else if (location.isRegisteredOnServer()) {
                /*
                 * The location is registered on the server, but alerts were toggled off for it, so delete it from the server and reset its UUID
                 */

                BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {
                    @Override
                    public void onFailure(Throwable t) {

                        complete.onFailure(t);
                    }

                    @Override
                    public void onSuccess() {

                        if (location == null) return;

                        // Runs only after the server delete succeeds; on failure the model keeps
                        // its id and nothing is saved locally.
                        location.setUuidToRandomDefault();
                        if (newLocation) {
                            BSFavLocManager.getInstance().addLocation(location);
                            location.refreshWeatherData();
                        } else {
                            location.save();
                        }
                        complete.onSuccess();
                    }
                });

            } else {

                // Alerts off and never registered: no server call is made, only the local add or
                // save.
                if (newLocation) {
                    BSFavLocManager.getInstance().addLocation(location);
                    location.refreshWeatherData();
                } else {
                    location.save();
                }
                complete.onSuccess();

            }
        } else {
            // A missing model or invalid coordinates still report success, so the caller proceeds
            // as if the save had happened.
            complete.onSuccess();
        }
    }

    /**
     * Fills the model from an autocomplete Place. It sets the coordinates, then state, country and
     * city through three separate reverse-geocode lookups, then builds a display name from what
     * was found. It does nothing if location is null. A null place still sets an empty country and
     * city and empty names, and still marks the screen edited.
     */
    public void updateLocationForPlace(Place place) {
        if (location == null) {
            return;
        }

        String locationName = "";
        if (place != null) {
            location.setCoordinate(place.getLatLng());
            if (place.getAddress() != null) {
                // The address "Washington, DC, USA" becomes the name "Washington, DC", which later
                // forces the state to the District Of Columbia abbreviation and the city to
                // "Washington" instead of the geocoded values.
                if (place.getAddress().equalsIgnoreCase("Washington, DC, USA")) {
                    locationName = "Washington, DC";
                } else {
                    locationName = place.getName().toString();
                }
            } else {
                locationName = place.getName().toString();
            }

        }
        String stateName = "";
        // Each lookup has its own try block, so an IOException from the geocoder skips only that
        // field's setter and leaves the model's previous value. A failed state lookup also leaves
        // stateName empty for the naming below.
        try {
            if (place != null && place.getLatLng() != null) {
                stateName = geocodeMgr.getStateNameFromCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);
            }

            if (locationName != null && !locationName.isEmpty() && locationName.equalsIgnoreCase("Washington, DC")) {
                location.setState(Util.getStateAbr("District Of Columbia"));
            } else
                location.setState(Util.getStateAbr(stateName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String countryName = "";
            if (place != null && place.getLatLng() != null) {
                countryName = geocodeMgr.getCountryNameFromCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);
            }
            location.setCountry(countryName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // will be used to check against the chosen place name. If they are the same, do not add duplicate in the street name
        String cityName = "";
        try {
            if (place != null && place.getLatLng() != null)
                cityName = geocodeMgr.getCityNameFromCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);

            if (locationName != null && !locationName.isEmpty() && locationName.equalsIgnoreCase("Washington, DC")) {
                location.setCity("Washington");
            } else {
                location.setCity(cityName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set even when place is null, so leaving afterwards triggers the unsaved-changes prompt.
        locationEdited = true;
        // Builds one display name, checking cases in this order: the DC special case; name, city
        // and state when both exist and the city differs from the name; name and state; name and
        // city; name alone. The state is abbreviated when Util.getStateAbr returns non-null, else
        // its full name is used. The same string goes to the delegate and to setActualName. For
        // example, name "Denver" with city "Denver" skips the city case and gives "Denver, " plus
        // the state, avoiding "Denver, Denver".
        if (locationName != null && !locationName.isEmpty() && locationName.equalsIgnoreCase("Washington, DC")) {

            if (delegate != null) {
                delegate.locationUpdateWithName(locationName);
            }
            location.setActualName(locationName);
        } else if (cityName != null && !cityName.isEmpty() && (stateName != null && !stateName.isEmpty()) && !cityName.equalsIgnoreCase(locationName)) {
            if (Util.getStateAbr(stateName) != null) {
                if (delegate != null) {

                    delegate.locationUpdateWithName(locationName + ", " + cityName + ", " + Util.getStateAbr(stateName));
                }
                location.setActualName(locationName + ", " + cityName + ", " + Util.getStateAbr(stateName));
            } else {
                if (delegate != null) {

                    delegate.locationUpdateWithName(locationName + ", " + cityName + ", " + stateName);
                }
                location.setActualName(locationName + ", " + cityName + ", " + stateName);
            }

        } else if (stateName != null && !stateName.isEmpty()) {
            if (Util.getStateAbr(stateName) != null) {
                if (delegate != null) {

                    delegate.locationUpdateWithName(locationName + ", " + Util.getStateAbr(stateName));
                }
                location.setActualName(locationName + ", " + Util.getStateAbr(stateName));
            } else {
                if (delegate != null) {

                    delegate.locationUpdateWithName(locationName + ", " + stateName);
                }
                location.setActualName(locationName + ", " + stateName);
            }

        } else if (cityName != null && !cityName.isEmpty()) {
            if (delegate != null) {

                delegate.locationUpdateWithName(locationName + ", " + cityName);
            }
            location.setActualName(locationName + ", " + cityName);
        } else {
            if (delegate != null) {

                delegate.locationUpdateWithName(locationName);
            }
            location.setActualName(locationName);

        }
        // The nickname gets only the bare place name, so it can differ from the actual name set
        // above until updateLocationForInput adjusts it.
        location.setNickName(locationName);


        if (place != null) {
            // Uses the geocode manager's context, so viewCreated must have run before a place is
            // applied.
            Logger.iLog("PlaceAutocompleteFragment", "Place: " + place.getName(), geocodeMgr.getContext());
        }
    }

    /**
     * Selects a search result by list position and copies its coordinates, formatted entry, state,
     * city and country into the model. An out-of-range position keeps the previous selection, so
     * the caller must pass an index from getPlacemarkNames' list. Unlike updateLocationForPlace,
     * it does not set locationEdited.
     */
    public void updateLocationForSelectedPosition(int position) {

        geocodeMgr.selectPlacemarkAtIndex(position);
        if (location != null) {
            location.setCoordinate(geocodeMgr.getSelectedPlacemark().getCoordinates());
            location.setActualName(geocodeMgr.getSelectedPlacemark().getTextFieldEntry());
            location.setState(geocodeMgr.getSelectedPlacemark().state);
            location.setCity(geocodeMgr.getSelectedPlacemark().city);
            location.setCountry(geocodeMgr.getSelectedPlacemark().country);
        }
    }

    /**
     * Fills the geocode list from the SDK's place search (a postal code or a name); complete runs
     * once the list holds what the server found, which may be nothing.
     */
    public void searchLocations(String text, CompletionHandler complete) {
        // Clearing first also drops the selection, so an index from an earlier search cannot pick
        // up stale entries.
        geocodeMgr.clear();
        RegistrationUtils.searchLocations(text, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                // Entries keep the order of the server's data array, and that order is what
                // updateLocationForSelectedPosition indexes.
                for (Placemark placemark : new PlacemarkParser().parse(result.optJSONArray("data"))) {
                    geocodeMgr.add(new MyGeocode(placemark));
                }
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable t) {
                complete.onFailure(t);
            }
        });
    }

    /**
     * Names come back in list order, so a row's position maps directly to
     * updateLocationForSelectedPosition; for search results each name is the placemark's fullName.
     */
    public List<String> getPlacemarkNames() {
        List<String> names = new ArrayList<>();
        for (MyGeocode placemark : geocodeMgr.placemarks) {
            names.add(placemark.name);
        }
        return names;
    }

    /**
     * Changes one alert code on the model and then sends the model's subscriptions to the server;
     * the model is saved only after the server accepts. The model keeps the new flag even if the
     * call fails. When location is null nothing happens and complete is never called.
     */
    public void updateLocationSubscription(String code, Boolean isSubscribed, CompletionHandler complete) {

        if (location != null) {
            Logger.eLog("!", "SETTING ALERTS: (" + code + ") " + isSubscribed, geocodeMgr.getContext());
            location.setSubscribedForCode(isSubscribed, code);

            location.updateSubscriptionsOnServer(new CompletionHandler() {
                @Override
                public void onFailure(Throwable t) {
                    complete.onFailure(t);
                }

                @Override
                public void onSuccess() {
                    location.save();
                    complete.onSuccess();
                }
            });

        }
    }

    /**
     * Must run before any method that uses geocodeMgr; each call builds a new manager, dropping
     * earlier results and selection.
     */
    public void viewCreated(Context context) {
        geocodeMgr = new MyGeocodeMgr(context);
    }

    /**
     * A non-null uuid loads a stored favorite, or the device location when the ids match, and
     * marks it not new. A null uuid keeps the current model, so work in progress survives
     * returning from another screen. If no model results, a blank new favorite is created and
     * newLocation becomes true.
     */
    public void viewResumed(String uuid) {

        if (uuid != null) {
            location = BSFavLocManager.getInstance().getLocationForId(uuid);
            if (location == null) {
                BSDeviceLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(false, false, false);

                if (deviceLocation != null && uuid.equals(deviceLocation.getUuid())) {
                    location = deviceLocation;
                }
            }
            newLocation = false;
        }

        if (location != null) {
            // Map-screen data is applied once and then reset in the shared handler, so a later
            // resume does not apply it again.
            if (MapDataHandler.getInstance().didUpdate()) {
                location.setActualName(MapDataHandler.getInstance().getName());
                location.setState(MapDataHandler.getInstance().getState());
                location.setCountry(MapDataHandler.getInstance().getCountry());
                location.setStreetAddress(MapDataHandler.getInstance().getAddress());
                location.setCoordinate(new LatLng(MapDataHandler.getInstance().getLatitude(), MapDataHandler.getInstance().getLongitude()));
                MapDataHandler.getInstance().reset();
                locationEdited = true;
            }
            // A missing nickname falls back to the street address, then to the actual name; if
            // both are empty it is left as is.
            if (location.getNickName() == null || location.getNickName().isEmpty()) {
                if (location.getStreetAddress() != null && !location.getStreetAddress().isEmpty()){
                    location.setNickName(location.getStreetAddress());
                } else if (location.getActualName() != null && !location.getActualName().isEmpty()){
                    location.setNickName(location.getActualName());
                }
            }
        } else {

            // Created at 0.0, 0.0 with empty names; viewStopped deletes the model if its
            // coordinates are not valid, and handleBack does too when nothing was edited.
            location = new BSFavoriteLocationModel(0.0, 0.0);
            location.setActualName("");
            location.setNickName("");
            newLocation = true;
        }
    }

    /**
     * Deletes an unfinished model when the screen stops, unless the caller reports that a create
     * is in progress. The field is cleared only in the success callback, after which pending save
     * callbacks that check for null return early.
     */
    public void viewStopped(Boolean createInProgress) {

        if (location != null && !location.hasValidCoordinates() && !createInProgress) {
            BSFavLocManager.getInstance().deleteLocation(location, false, new CompletionHandler() {

                public void onSuccess() {

                    BSAddLocationController.this.location = null;
                }

                public void onFailure(Throwable t) {

                }
            });
        }
    }

    public BSLocationModel getLocation() {
        return this.location;
    }

    /**
     * Returns true and marks the screen edited only when a model exists. The stored flag is
     * replaced by the delegate's switch state the next time updateLocationForInput runs.
     */
    public Boolean toggleAlertsForLocation(Boolean isAlertsActive) {
        Boolean result = false;
        if (location != null) {
            alertsActive = isAlertsActive;
            locationEdited = true;
            result = true;
        }
        return result;
    }

    /**
     * Lets the screen set or clear the unsaved-changes flag that handleBack checks.
     */
    public void toggleLocationEdited(Boolean isLocationEdited) {
        locationEdited = isLocationEdited;
    }

    /**
     * Inner class tied to this controller; it holds search results in order, the currently
     * selected entry, and the context used for geocoding and logging.
     */
    public class MyGeocodeMgr {

        private final List<MyGeocode> placemarks = new ArrayList<>();
        private MyGeocode selectedPlacemark;
        private final Context context;

        public void add(MyGeocode placemark) {
            placemarks.add(placemark);
        }

        /**
         * Each lookup builds its own Geocoder and asks for one address, so a single place pick
         * makes three reverse-geocode requests. Returns null when no address comes back, and
         * passes the platform geocoder's IOException to the caller.
         */
        private String getCityNameFromCoordinates(double lat, double lon) throws IOException {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);

            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getLocality();
            }
            return null;
        }

        private String getCountryNameFromCoordinates(double lat, double lon) throws IOException {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getCountryName();
            }
            return null;
        }

        /**
         * Returns null for an index outside the list instead of throwing.
         */
        private MyGeocode getPlacemarkAtIndex(int index) {
            MyGeocode result = null;
            if (index >= 0 && index < placemarks.size()) {
                result = placemarks.get(index);
            }
            return result;
        }

        private String getStateNameFromCoordinates(double lat, double lon) throws IOException {

            Geocoder geocoder = new Geocoder(context);
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getAdminArea();
            }
            return null;
        }

        /**
         * An invalid index leaves the previous selection in place.
         */
        private void selectPlacemarkAtIndex(int index) {
            if (index >= 0 && index < placemarks.size()) {
                selectedPlacemark = getPlacemarkAtIndex(index);
            }
        }

        public void clear() {
            placemarks.clear();
            selectedPlacemark = null;
        }

        private MyGeocodeMgr(Context context) {
            this.context = context;
        }

        private MyGeocode getSelectedPlacemark() {
            return selectedPlacemark;
        }

        public Context getContext() {
            return context;
        }
    }

    /**
     * Inner class because getTextFieldEntry writes a street address into the controller's
     * location.
     */
    public class MyGeocode {
        public String name;
        public Double lat;
        public Double lon;

        public String state;

        private final String city;

        private final String country;

        private String subThoroughfare;

        private String thoroughfare;

        private String featureName;

        private String fullAddress;

        private MyGeocode(Address placemark) {
            lat = placemark.getLatitude();
            lon = placemark.getLongitude();
            city = placemark.getLocality();
            state = placemark.getAdminArea();
            country = placemark.getCountryName();
            name = city + ", " + state;
            subThoroughfare = placemark.getSubThoroughfare();
            thoroughfare = placemark.getThoroughfare();
            featureName = placemark.getFeatureName();
            if (subThoroughfare != null && thoroughfare != null) {
                fullAddress = subThoroughfare + " " + thoroughfare;
            }

        }

        /**
         * Search-result form: it takes the short state name and uses the server's fullName as the
         * display name. The street fields stay null, so getTextFieldEntry skips to its later
         * cases.
         */
        private MyGeocode(Placemark placemark) {
            lat = placemark.coordinate.latitude;
            lon = placemark.coordinate.longitude;
            city = placemark.city;
            if (placemark.state != null) {
                state = placemark.state.getShortName();
            }

            country = placemark.country;

            name = placemark.fullName;
        }

        private LatLng getCoordinates() {
            return new LatLng(lat, lon);
        }

        /**
         * Picks the richest text in this order: number and street with name, street with name,
         * number and street alone, city and state, feature name, city, state, otherwise null. The
         * three street cases also write a street address, with a space where the returned text has
         * a comma. For example, fullAddress "12 Oak St" with name "Austin, Texas" returns "12 Oak
         * St, Austin, Texas" and stores "12 Oak St Austin, Texas".
         */
        private String getTextFieldEntry() {
            if (fullAddress != null) {
                if (city != null && state != null) {
                    location.setStreetAddress(fullAddress +" "+ name);
                    return fullAddress + ", " + name;
                }
            }
            if (thoroughfare != null) {
                if (city != null && state != null) {
                    location.setStreetAddress(thoroughfare + " " + name);
                    return thoroughfare + ", " + name;
                }
            }
            if (fullAddress != null) {
                location.setStreetAddress(fullAddress);
                return fullAddress;
            } else if (city != null && state != null) {
                return city + ", " + state;
            } else if (featureName != null) {
                return featureName;
            } else if (city != null) {
                return city;
            } else if (state != null) {
                return state;
            }
            return null;
        }

        /**
         * Same fallback without street or feature name: city and state, then city, then state,
         * otherwise null.
         */
        public String getActualName() {
            if (city != null && state != null) {
                return city + ", " + state;
            } else if (city != null) {
                return city;
            } else if (state != null) {
                return state;
            }
            return null;
        }
    }

    /**
     * Implemented by the screen. It receives the formatted display name, and its switch state,
     * subscription map and typed nickname are read when an edit is committed.
     */
    public interface BSAddLocationControllerDelegate {

        void locationUpdateWithName(String placemarkName);

        Boolean getAlertsSwitchState();

        HashMap<String, BSSubscription> getSubscriptions();

        /**
         * An empty string means no nickname override; updateLocationForInput calls length() on the
         * result, so it must not return null.
         */
        String getNameFieldText();
    }
}
