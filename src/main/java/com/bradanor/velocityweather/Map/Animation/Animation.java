/*
 * Defines the steps of a layer's animation: prepare, report its frame times, start over the merged
 * times, show frames, and stop.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * One layer's part of the map animation, driven by the AnimationController on the main thread.
 */
public abstract class Animation {

    /**
     * Loads what the frames need; calls back on the main thread when done.
     */
    public abstract void prepare(Runnable onPrepared);

    /**
     * @return the times this animation has frames for, in order (valid once prepared)
     */
    public abstract List<ZonedDateTime> getDates();

    /**
     * The animation begins over the given frame times (all animations' times together).
     */
    public abstract void start(List<ZonedDateTime> dates);

    /**
     * Called for every merged time, including times this animation has no frame of its own for.
     */
    public abstract void showFrame(ZonedDateTime date);

    public abstract void stop();
}
