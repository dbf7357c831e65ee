/*
 * Types shared by the NEXRAD layer and its loader: the marker states and the two callbacks that
 * report a state.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

/**
 * The states of a NEXRAD station's marker and the callbacks of its loader.
 */
public interface NexradLayerContract {

    enum NexradState { DEFAULT, SELECTED, UNAVAILABLE }

    /**
     * Reports one marker state once it is known.
     */
    interface NexradStateCallback {
        void onNexradStateLoaded(NexradState state);
    }

    /** Whether the station has a scan of the product, the scan's time, the station and the failure if any. */
    interface StationStateCallback {
        void onStationState(boolean hasData, String timestamp, String stationId, Exception exception);
    }
}
