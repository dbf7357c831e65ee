/*
 * Wraps one frame's FrameFetchCallback as its lightning request's response callback.
 */
package q5;

/**
 * The answer of one animation frame's lightning request.
 */
public class FrameRequestCallback extends LightningLoadCallback {
    public FrameRequestCallback(FrameFetchCallback callback) {
        super(callback);
    }
}
