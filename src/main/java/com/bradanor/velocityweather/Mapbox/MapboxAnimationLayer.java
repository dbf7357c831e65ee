/*
 * Adds animation fields and hooks to MapboxLayer; subclasses set animated and timestep themselves,
 * as the lightning layer does in onCreate.
 */
package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Map.Animation.Animation;

/**
 * A Mapbox layer that takes part in the map animation.
 */
public abstract class MapboxAnimationLayer extends MapboxLayer {
    public boolean animated;
    /**
     * Minutes between frames, for example 5 from the lightning options.
     */
    public float timestep;

    /**
     * @return the layer's animation over the current view, or null when it is not animated
     */
    public abstract Animation getAnimation();

    public abstract void startAnimation();

    public abstract void stopAnimation();
}
