/*
 * Receives a WMSAnimation's lifecycle: the rectangle before loading, the kept instances, start,
 * each frame bitmap and stop.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.util.List;

/**
 * The layer a WMSAnimation draws its frames on.
 */
public interface WMSAnimationDelegate {
    /**
     * The instances the animation will show have been loaded.
     */
    void WMSUpdated(List<ProductInstance> instances, String forecastIssuedTime);

    /**
     * Called first in prepare, before the instances are requested.
     */
    void prepareAnimation(MapHelper.WMSMapRect wmsMapRect);

    /**
     * Called from WMSAnimation.start, on a first play or on a seek from stopped.
     */
    void startAnimation();

    void stopAnimation();

    /**
     * @param bitmap the frame, or null when there is none for the time
     */
    void updateFrame(Animation animation, Bitmap bitmap);
}
