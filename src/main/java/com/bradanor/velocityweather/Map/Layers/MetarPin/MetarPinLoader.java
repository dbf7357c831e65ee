/*
 * Runs one pin lookup at a time on its own thread and forwards the answer only while that thread
 * is still the current worker.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import app.routing.DispatchRunnable;

/**
 * Loads what is known at a pin (METAR, alerts, place) on a worker thread; the answer comes on the
 * main thread. A newer request or cancel() drops the answer of the one before.
 */
public class MetarPinLoader {
    public Thread worker;

    public void getMetarPinData(@NonNull LatLng position, @NonNull MetarPinContract.LoadMetarPinDataCallback callback) {
        cancel();
        // A one-element array lets the anonymous callback refer to the thread that is created
        // around it.
        final Thread[] thread = new Thread[1];
        thread[0] = new Thread(new DispatchRunnable(this, 3, position, new MetarPinContract.LoadMetarPinDataCallback() {
            @Override
            public void onMetarPinDataLoaded(@NonNull MetarPinData data) {
                // Drops the answer when a newer request or cancel() has replaced worker since this
                // thread started.
                if (worker == thread[0]) callback.onMetarPinDataLoaded(data);
            }

            @Override
            public void onDataNotAvailable() {
                if (worker == thread[0]) callback.onDataNotAvailable();
            }
        }));
        worker = thread[0];
        worker.start();
    }

    /**
     * Interrupts the running thread and clears worker, so any answer it still delivers fails the
     * identity check.
     */
    public void cancel() {
        if (worker != null) worker.interrupt();
        worker = null;
    }
}
