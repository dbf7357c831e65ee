/*
 * Records the alerts response in the shared pin data and counts the latch down once on either
 * path, so whoever waits on it is released whether the request succeeds or fails.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;

import java.util.concurrent.CountDownLatch;

/**
 * The alerts in force at the pin; counts the latch down either way.
 */
public final class AlertsCallback implements APICallback<AlertArray> {
    public final MetarPinData data;
    public final CountDownLatch latch;

    public AlertsCallback(MetarPinData data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onResponse(AlertArray alerts) {
        // Written before countDown, so a thread returning from await sees it.
        data.alerts = alerts;
        latch.countDown();
    }

    @Override
    public void onError(Error error) {
        // On error data.alerts keeps its previous value, an empty list by default.
        latch.countDown();
    }
}
