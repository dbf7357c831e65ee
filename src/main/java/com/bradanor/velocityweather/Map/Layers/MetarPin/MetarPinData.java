/*
 * Holder shared by the METAR, alerts and geocode callbacks; each writes one field before counting
 * down a shared latch.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known at a pin; filled by the three requests' callbacks, each on its own thread.
 */
public class MetarPinData {
    /**
     * Volatile because each field is written from a different thread; when a request fails its
     * default remains: an empty placemark, a null condition or an empty alert list.
     */
    public volatile Placemark placemark = new Placemark();
    public volatile Condition condition;
    public volatile List<Alert> alerts = new ArrayList<>();

    public Placemark getPlacemark() {
        return placemark;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }
}
