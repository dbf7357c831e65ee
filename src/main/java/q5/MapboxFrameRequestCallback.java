/*
 * Wraps one Mapbox frame's fetch callback as its lightning request's response callback.
 */
package q5;

/**
 * The answer of one Mapbox animation frame's lightning request.
 */
public class MapboxFrameRequestCallback extends LightningLoadCallback {
    public MapboxFrameRequestCallback(MapboxFrameFetchCallback callback) {
        super(callback);
    }
}
