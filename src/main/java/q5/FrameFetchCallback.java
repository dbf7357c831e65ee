/*
 * Collects an animation's per-frame strike results into one map that every frame's callback
 * shares, keyed by the frame timestamp's toString. Each callback stores its list, or an empty list
 * when no data came, and then increments the shared counter. Whichever callback brings the count
 * to frameCount notifies the listener, passing its own timestamp. All callbacks of one load must
 * share the same map and counter, and the counter must start at zero.
 */
package q5;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesAnimation;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps one frame's strikes under the frame time's string; the listener hears when the last of
 * the frameCount frames has come back.
 */
public class FrameFetchCallback implements LightningStrikesContract.LoadLightningStrikesCallback {
    public final Map<String, List<LightningStrike>> frameResults;
    public final ZonedDateTime timestamp;
    public final DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener;
    /**
     * incrementAndGet gives each completion a distinct count, so only one completion can see the
     * value frameCount, even when answers arrive on different threads.
     */
    public final AtomicInteger counter;
    public final int frameCount;

    public FrameFetchCallback(LightningStrikesAnimation animation, ZonedDateTime timestamp,
                              DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener,
                              AtomicInteger counter, int frameCount) {
        // Writes into the animation's own frameResults map, so every frame built from the same
        // animation fills one map.
        this(animation.frameResults, timestamp, listener, counter, frameCount);
    }

    protected FrameFetchCallback(Map<String, List<LightningStrike>> frameResults, ZonedDateTime timestamp,
                                 DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener,
                                 AtomicInteger counter, int frameCount) {
        this.frameResults = frameResults;
        this.timestamp = timestamp;
        this.listener = listener;
        this.counter = counter;
        this.frameCount = frameCount;
    }

    @Override
    public void onLightningStrikesLoaded(@NonNull List<LightningStrike> strikes) {
        frameResults.put(timestamp.toString(), strikes);
        frameDone();
    }

    @Override
    public void onDataNotAvailable() {
        frameResults.put(timestamp.toString(), Collections.emptyList());
        frameDone();
    }

    private void frameDone() {
        // Example: with frameCount 3, the third answer to arrive reads 3 and fires. The listener
        // gets that frame's timestamp, not the first frame's.
        if (counter.incrementAndGet() == frameCount) listener.onFrameLoaded(timestamp);
    }
}
