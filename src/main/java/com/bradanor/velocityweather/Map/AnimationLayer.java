/*
 * Adds to Layer an animated flag, a timestep and a factory for the layer's animation.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.Animation.Animation;

/**
 * A layer that takes part in the map animation.
 */
public abstract class AnimationLayer extends Layer {
    public boolean animated;
    public float timestep;

    /**
     * @return the layer's animation over the current view, or null when it is not animated
     */
    public abstract Animation getAnimation();
}
