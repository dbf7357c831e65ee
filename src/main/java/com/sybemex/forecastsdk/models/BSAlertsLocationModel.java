/*
 * Keeps a place's alerts-server state in step with the server. initOnServer registers the place
 * and reads back its id and subscriptions, fetchSubscriptionsFromServer reloads them,
 * updateSubscriptionsOnServer hands this place to the server's update call, and deactivateOnServer
 * unregisters it. State taken from the server is stored through save(), which subclasses route to
 * their own store. Local edits are left for a caller to save.
 */
package com.sybemex.forecastsdk.models;

import com.sybemex.forecastsdk.controllers.RegistrationUtils;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place as the alerts server knows it: whether it is registered there (its uuid is then the
 * server's location_id) and which alert types it is subscribed to, keyed by alert_type_id.
 */
public class BSAlertsLocationModel extends BSCoreLocationModel {
    protected boolean registeredOnServer = false;
    /**
     * A LinkedHashMap behind the HashMap type, so iteration follows insertion order: server order
     * after a read, and new codes at the end. Every replacement wraps the map in a LinkedHashMap
     * again to keep that order.
     */
    protected HashMap<String, BSSubscription> subscriptionMap = new LinkedHashMap<>();

    public boolean isRegisteredOnServer() {
        return registeredOnServer;
    }

    public LatLng getCoordinate() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Returns a fresh list in map order. The BSSubscription objects are shared, so setSubscribed
     * on one changes this place's map.
     */
    public List<BSSubscription> getSubscriptions() {
        return new ArrayList<>(subscriptionMap.values());
    }

    public void setSubscriptionMap(HashMap<String, BSSubscription> subscriptions) {
        // The map is copied, so later changes to the caller's map do not reach this place; the
        // copy takes the caller's iteration order.
        subscriptionMap = new LinkedHashMap<>(subscriptions);
    }

    /**
     * An unknown code is added as a new subscription at the end, and a known one is changed in
     * place. Nothing is saved here.
     */
    public void setSubscribedForCode(Boolean isSubscribed, String code) {
        BSSubscription subscription = subscriptionMap.get(code);
        if (subscription == null) {
            subscriptionMap.put(code, new BSSubscription(code, isSubscribed));
        } else {
            subscription.setSubscribed(isSubscribed);
        }
    }

    /**
     * One map per subscription, in map order, keyed alert_type_id and is_subscribed, the same keys
     * readSubscriptions parses.
     */
    public List<HashMap<String, Object>> getSubscriptionListForServer() {
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (BSSubscription subscription : subscriptionMap.values()) {
            HashMap<String, Object> entry = new HashMap<>();
            entry.put("alert_type_id", subscription.getUuid());
            entry.put("is_subscribed", subscription.isSubscribed());
            list.add(entry);
        }
        return list;
    }

    /** Stores the location where it is kept; overridden by the favourite and device models. */
    public void save() {
    }

    /**
     * Adds the place to the subscriber on the server and takes the location_id and subscriptions
     * the server gives it.
     */
    public void initOnServer(final CompletionHandler complete) {
        RegistrationUtils.initLocationOnServer(this, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Only the first entry of locations is read, and its location_id replaces the
                    // local random uuid.
                    JSONObject location = result.getJSONArray("locations").getJSONObject(0);
                    uuid = location.getString("location_id");
                    readSubscriptions(location);
                } catch (JSONException e) {
                    complete.onFailure(e);
                    return;
                }
                // Reached only after both reads succeed, so a parse failure leaves the place
                // unregistered and unsaved.
                registeredOnServer = true;
                save();
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /** Reads this place's subscriptions from the server. */
    public void fetchSubscriptionsFromServer(final CompletionHandler complete) {
        RegistrationUtils.getSubscriptionsFromServer(this, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // The subscriptions are read at the top level of this reply, unlike
                    // initOnServer, which reads them from locations[0].
                    readSubscriptions(result);
                } catch (JSONException e) {
                    complete.onFailure(e);
                    return;
                }
                save();
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    public void updateSubscriptionsOnServer(final CompletionHandler complete) {
        RegistrationUtils.updateSubscriptionsOnServer(this, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply body is ignored, and nothing local is changed or saved.
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Removes the place from the server, so no alerts come for it; with save, the unregistered
     * state is stored at once.
     */
    public void deactivateOnServer(final boolean save, final CompletionHandler complete) {
        // A place that is not registered needs no server call and succeeds at once.
        if (!registeredOnServer) {
            complete.onSuccess();
            return;
        }
        RegistrationUtils.deleteLocationOnServer(this, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                // The flag clears only on success, so a failed delete leaves the place registered.
                registeredOnServer = false;
                if (save) {
                    save();
                }
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * The map is cleared first, so afterwards it holds exactly the server's list and codes the
     * server omits are dropped. A repeated alert_type_id keeps its last value. A JSONException
     * mid-loop leaves only the entries read so far.
     */
    private void readSubscriptions(JSONObject location) throws JSONException {
        JSONArray subscriptions = location.getJSONArray("subscriptions");
        subscriptionMap.clear();
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONObject subscription = subscriptions.getJSONObject(i);
            String id = subscription.getString("alert_type_id");
            subscriptionMap.put(id, new BSSubscription(id, subscription.getBoolean("is_subscribed")));
        }
    }
}
