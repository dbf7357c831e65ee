/*
 * Public entry points for alerts-server work. The alert switch goes through BaronForecast. The
 * place, subscription and search calls go to the shared ServerApi, with the caller's handler
 * passed on unchanged.
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;

/**
 * The alerts-server calls made from outside this package (ServerApi is package-private). The
 * alerts switch turns alerts on and off through BaronForecast.
 */
public class RegistrationUtils {
    /**
     * BaronForecast reports through a plain CompletionHandler, so the reply is adapted, and the
     * caller's onSuccess always gets null rather than server JSON.
     */
    public static void registerAndActivateOnServer(PostCompletionHandler complete) {
        BaronForecast.getInstance().enableAlerts(post(complete));
    }

    /** Called while alerts are on, so the toggle turns them off. */
    public static void deactivateOnServer(PostCompletionHandler complete) {
        BaronForecast.getInstance().toggleAlerts(post(complete));
    }

    /**
     * Adapts the no-payload handler to the payload one: success becomes onSuccess(null), and a
     * failure passes its Throwable on as it is. A null complete throws on the first callback.
     */
    private static CompletionHandler post(final PostCompletionHandler complete) {
        return new CompletionHandler() {
            @Override
            public void onSuccess() {
                complete.onSuccess(null);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        };
    }

    /**
     * BSAlertsLocationModel.initOnServer expects the reply from this call to hold locations[0]
     * with location_id and subscriptions.
     */
    public static void initLocationOnServer(BSAlertsLocationModel location, PostCompletionHandler complete) {
        ServerApi.getInstance().initLocation(location, complete);
    }

    public static void deleteLocationOnServer(BSAlertsLocationModel location, PostCompletionHandler complete) {
        ServerApi.getInstance().deleteLocation(location, complete);
    }

    public static void getSubscriptionsFromServer(BSAlertsLocationModel location, PostCompletionHandler complete) {
        ServerApi.getInstance().getSubscriptions(location, complete);
    }

    public static void updateSubscriptionsOnServer(BSAlertsLocationModel location, PostCompletionHandler complete) {
        ServerApi.getInstance().updateSubscriptions(location, complete);
    }

    public static void searchLocations(String text, PostCompletionHandler complete) {
        ServerApi.getInstance().searchLocations(text, complete);
    }

    public static void getSubscriptionTypes(PostCompletionHandler complete) {
        ServerApi.getInstance().getSubscriptionTypes(complete);
    }
}
