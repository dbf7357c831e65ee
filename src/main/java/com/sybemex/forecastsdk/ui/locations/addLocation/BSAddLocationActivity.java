/*
 * Screen around BSAddLocationController, which owns the place being added or edited; the activity
 * passes user actions to it and, as its delegate, answers its questions about the name field, the
 * alerts switch and the subscriptions. The controller is told the view was created and resumed
 * with the uuid extra, and on stop whether to keep its place. Server answers come back through
 * Done handlers that finish the screen on success, or show a toast and stay on failure.
 */
package com.sybemex.forecastsdk.ui.locations.addLocation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.RegistrationUtils;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSSubscription;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Adds a place, or edits the saved one or the device place named by the "uuid" extra: a search
 * whose picked result places it (or a pick on the Places screen), its name, its alerts and the
 * alert types it is subscribed to.
 * A saved new place is handed back as the result; added and deleted places are broadcast
 * ("locationAdded", "locationRemoved", with the uuid) for the pages that list them.
 */
public class BSAddLocationActivity extends AppCompatActivity implements BSAddLocationController.BSAddLocationControllerDelegate {
    public static final String EXTRA_UUID = "uuid";
    public static final String ACTION_LOCATION_ADDED = "locationAdded";
    public static final String ACTION_LOCATION_REMOVED = "locationRemoved";

    private final BSAddLocationController controller = new BSAddLocationController();
    /**
     * Copies of the place's subscriptions keyed by alert type id, handed to the controller by
     * getSubscriptions; the switches edit these copies, not the place's own objects.
     */
    private final HashMap<String, BSSubscription> subscriptions = new HashMap<>();
    private ArrayAdapter<String> results;
    private EditText searchField, nameField;
    private SwitchCompat alertsSwitch;
    /**
     * True from the moment a save is sent until it fails; it blocks a second save and makes onStop
     * keep the place while the request runs.
     */
    private boolean saving = false;

    /** The Places screen's pick places the location and names it. */
    private final ActivityResultLauncher<Intent> placesPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // A cancelled pick, or one with no data, leaves the location unchanged.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            controller.updateLocationForPlace(Autocomplete.getPlaceFromIntent(result.getData()));
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs_add_location);
        searchField = findViewById(R.id.place_search_field);
        nameField = findViewById(R.id.place_name_field);
        alertsSwitch = findViewById(R.id.place_alerts_switch);
        results = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView resultList = findViewById(R.id.place_results);
        resultList.setAdapter(results);
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped row's position selects the matching search result, which is then marked
            // as an edit, and its name is copied into the name field.
            controller.updateLocationForSelectedPosition(position);
            controller.toggleLocationEdited(true);
            locationUpdateWithName(controller.getSelectedPlacemarkName());
        });

        // The delegate is set before the controller is started, so any delegate call it makes from
        // then on reaches this activity.
        controller.delegate = this;
        controller.viewCreated(this);
        // Called here as well as in onResume, so the controller's location exists before the form
        // is filled below.
        controller.viewResumed(getIntent().getStringExtra(EXTRA_UUID));
        BSLocationModel location = controller.getLocation();
        nameField.setText(location.getNickName());
        // The switch is on exactly when the place is already registered on the alerts server.
        alertsSwitch.setChecked(location.isRegisteredOnServer());
        // The listener is attached after setChecked, so filling in the starting state is not
        // passed to the controller as a toggle.
        alertsSwitch.setOnCheckedChangeListener((button, on) -> controller.toggleAlertsForLocation(on));
        findViewById(R.id.place_search_button).setOnClickListener(v -> search());
        findViewById(R.id.place_pick_button).setOnClickListener(v -> placesPicker.launch(new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)).build(this)));
        findViewById(R.id.place_save_button).setOnClickListener(v -> save());
        findViewById(R.id.place_delete_button).setOnClickListener(v -> delete());
        // Delete stays disabled for a place not yet saved and for the device place, so only saved
        // favourites can be removed here.
        findViewById(R.id.place_delete_button).setEnabled(!controller.isNewLocation() && !(location instanceof BSDeviceLocationModel));
        for (BSSubscription subscription : location.getSubscriptions()) {
            subscriptions.put(subscription.getUuid(), new BSSubscription(subscription.getUuid(), subscription.isSubscribed()));
        }
        // The alert types arrive asynchronously; if the request fails, Answer ignores it and no
        // type switches are added.
        RegistrationUtils.getSubscriptionTypes(new Answer() {
            @Override
            public void onSuccess(JSONObject result) {
                showAlertTypes(result.optJSONArray("alert_types"));
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back goes through the controller, and the screen finishes only when handleBack
                // reports success; on failure Done shows the toast and the screen stays.
                controller.handleBack(BSAddLocationActivity.this, new Done() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this is the second call, after the one in onCreate; later it runs each
        // time the screen comes back, e.g. from the Places screen.
        controller.viewResumed(getIntent().getStringExtra(EXTRA_UUID));
    }

    /** The place stays while a save runs or the Places screen is open over this one. */
    @Override
    protected void onStop() {
        super.onStop();
        // E.g. backing out with no save running gives saving false and isFinishing true, so false
        // is passed; opening the Places screen gives isFinishing false, so true is passed.
        controller.viewStopped(saving || !isFinishing());
    }

    /** A switch per alert type of the server, on where the place is subscribed (new places: all). */
    private void showAlertTypes(JSONArray types) {
        LinearLayout list = findViewById(R.id.place_subscriptions);
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject type = types.optJSONObject(i);
            String id = type.optString("id");
            BSSubscription subscription = subscriptions.get(id);
            // A type with no stored subscription is added to the map as subscribed, so
            // getSubscriptions hands it to the controller along with the rest.
            if (subscription == null) {
                subscription = new BSSubscription(id, true);
                subscriptions.put(id, subscription);
            }
            SwitchCompat typeSwitch = new SwitchCompat(this);
            typeSwitch.setText(type.optString("name"));
            typeSwitch.setChecked(subscription.isSubscribed());
            // Effectively final copy for the lambda; each switch changes only its own subscription
            // and marks the place edited.
            final BSSubscription chosen = subscription;
            typeSwitch.setOnCheckedChangeListener((CompoundButton button, boolean on) -> {
                chosen.setSubscribed(on);
                controller.toggleLocationEdited(true);
            });
            list.addView(typeSwitch);
        }
    }

    private void search() {
        String text = searchField.getText().toString().trim();
        controller.searchLocations(text, new Done() {
            @Override
            public void onSuccess() {
                results.clear();
                results.addAll(controller.getPlacemarkNames());
                // An empty result is reported with the searched text, after the old results have
                // been cleared.
                if (results.isEmpty()) {
                    Toast.makeText(BSAddLocationActivity.this, getString(R.string.place_no_match, text), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed search leaves the previous results on screen.
                Toast.makeText(BSAddLocationActivity.this, R.string.place_search_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void save() {
        if (saving) return;
        // Without a valid location nothing is sent and saving stays false, so the user can pick a
        // place and try again.
        if (!controller.hasValidLocation()) {
            Toast.makeText(this, R.string.place_pick_first, Toast.LENGTH_LONG).show();
            return;
        }
        saving = true;
        // Read before the update starts, so the added broadcast depends on whether the place was
        // new before saving.
        final boolean added = controller.isNewLocation();
        controller.updateLocationForInput(new Done() {
            @Override
            public void onSuccess() {
                String uuid = controller.getLocation().getUuid();
                if (added) tell(ACTION_LOCATION_ADDED, uuid);
                // The uuid read after saving is both broadcast and returned, so callers get the id
                // the saved place ended up with.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_UUID, uuid));
                finish();
            }
        });
    }

    private void delete() {
        // Read before deleting, so the removal broadcast can still name the place afterwards.
        final String uuid = controller.getLocation().getUuid();
        BSFavLocManager.getInstance().deleteLocation(controller.getLocation(), false, new Done() {
            @Override
            public void onSuccess() {
                tell(ACTION_LOCATION_REMOVED, uuid);
                finish();
            }
        });
    }

    private void tell(String action, String uuid) {
        // The broadcast stays within this app's process, and receivers read the uuid under
        // EXTRA_UUID.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action).putExtra(EXTRA_UUID, uuid));
    }

    // region BSAddLocationControllerDelegate

    @Override
    public void locationUpdateWithName(String placemarkName) {
        nameField.setText(placemarkName);
    }

    @Override
    public Boolean getAlertsSwitchState() {
        return alertsSwitch.isChecked();
    }

    @Override
    public HashMap<String, BSSubscription> getSubscriptions() {
        // Returns the live map, not a copy, so the controller sees every switch change made so
        // far.
        return subscriptions;
    }

    @Override
    public String getNameFieldText() {
        return nameField.getText().toString();
    }
    // endregion

    /** A server step's end: a failure is told and the screen stays. */
    private abstract class Done implements CompletionHandler {
        /**
         * Clearing saving lets the user retry and lets onStop stop keeping the place.
         */
        @Override
        public void onFailure(Throwable t) {
            saving = false;
            Toast.makeText(BSAddLocationActivity.this, R.string.place_save_failed, Toast.LENGTH_LONG).show();
        }
    }

    private abstract static class Answer implements PostCompletionHandler {
        @Override
        public void onFailure(Throwable t) {
        }
    }
}
