/*
 * Stores the METAR condition response in the shared pin data and counts the latch down once on
 * success or error, so the waiting side is never left blocked by this request.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.concurrent.CountDownLatch;

/**
 * The pin's METAR; counts the latch down either way.
 */
public final class MetarCallback implements APICallback<Condition> {
    public final MetarPinData data;
    public final CountDownLatch latch;

    public MetarCallback(MetarPinData data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onResponse(Condition condition) {
        // Set before countDown so the awaiting thread sees it.
        data.condition = condition;
        latch.countDown();
    }

    @Override
    public void onError(Error error) {
        // On error condition stays as it was, null by default.
        latch.countDown();
    }
}
