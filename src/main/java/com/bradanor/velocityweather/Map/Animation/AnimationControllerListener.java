/*
 * Receives the controller's phases: loading start, loading progress and finish, then start, frame
 * progress and stop.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;

public interface AnimationControllerListener {
    void onAnimationPrepare(AnimationController animationController);

    void onAnimationStart(AnimationController animationController);

    void onAnimationStop(AnimationController animationController);

    void onAnimationProgressChanged(AnimationController animationController, ZonedDateTime date, int progress);

    void onAnimationLoadingStart(AnimationController animationController);

    /**
     * loaded counts the animations whose prepare has called back, out of all animations.
     */
    void onAnimationLoadingProgressChanged(AnimationController animationController, int loaded, int total);

    void onAnimationLoadingFinish(AnimationController animationController);
}
