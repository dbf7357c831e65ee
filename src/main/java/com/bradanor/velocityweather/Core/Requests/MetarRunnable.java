package com.bradanor.velocityweather.Core.Requests;

import android.support.v4.media.CallbackDispatcher;

import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

import java.util.concurrent.Semaphore;

/**
 * Runs one METAR lookup at the request's coordinate and range; the semaphore is passed on to the
 * CallbackDispatcher (kind 21).
 */
public final class MetarRunnable implements Runnable {
    public final METARRequest request;
    public final float range;
    public final Semaphore semaphore;

    public MetarRunnable(final METARRequest request, final float range, final Semaphore semaphore) {
        this.request = request;
        this.range = range;
        this.semaphore = semaphore;
    }

    @Override
    public final void run() {
        METARRequest request = this.request;
        // request.coordinate may be null if the request had no lat and lon parameters.
        VelocityWeatherAPI.observation().getMETAR(request.coordinate, range).executeAsync(new CallbackDispatcher(request, semaphore, 21, 0));
    }
}
