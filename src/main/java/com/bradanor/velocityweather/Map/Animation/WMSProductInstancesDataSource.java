/*
 * Supplies and cancels a WMSAnimation's instance request; the callback brings the instances and
 * the forecast issue time.
 */
package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;

/**
 * Where a WMSAnimation gets the instances it shows.
 */
public interface WMSProductInstancesDataSource {
    void requestProductInstances(InstancesCallback callback);

    /**
     * Called from WMSAnimation.stop.
     */
    void cancel();

    interface InstancesCallback {
        void onInstancesLoaded(ProductInstanceArray instances, String forecastIssuedTime);
    }
}
