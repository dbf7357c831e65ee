/*
 * Gathers frame results for the Mapbox animation exactly as FrameFetchCallback does. It reaches
 * the protected constructor so that the strikes land in that animation's frameResults map, shared
 * by its frames.
 */
package q5;

import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesMapboxAnimation;

import java.time.ZonedDateTime;
import java.util.concurrent.atomic.AtomicInteger;

public class MapboxFrameFetchCallback extends FrameFetchCallback {
    public MapboxFrameFetchCallback(LightningStrikesMapboxAnimation animation, ZonedDateTime timestamp,
                                    DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener,
                                    AtomicInteger counter, int frameCount) {
        super(animation.frameResults, timestamp, listener, counter, frameCount);
    }
}
