/*
 * Supplies the controller with the animations to prepare on each start.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.util.List;

public interface AnimationControllerDataSource {
    List<Animation> getAnimations(AnimationController animationController);
}
