/*
 * Carries one push's payload until a location load finishes. The service, the raw locations value,
 * the message text and the intent are held unchanged and passed to notifyForLocations on success.
 */
package com.bradanor.mobilemet.services;

import android.content.Intent;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

/**
 * Posts a push's notification once the saved places are loaded, so the location it names can go
 * into the deep link.
 */
public final class LocationLoadCallback implements CompletionHandler {
    private final BSFirebaseMessagingService service;
    private final String locations;
    private final String message;
    private final Intent intent;

    public LocationLoadCallback(BSFirebaseMessagingService service, String locations, String message, Intent intent) {
        this.service = service;
        this.locations = locations;
        this.message = message;
        this.intent = intent;
    }

    @Override
    public void onSuccess() {
        // Hands all four values, unchanged, to the service's static method; this object adds
        // nothing of its own.
        BSFirebaseMessagingService.notifyForLocations(service, locations, message, intent);
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
