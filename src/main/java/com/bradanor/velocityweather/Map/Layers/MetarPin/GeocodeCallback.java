/*
 * Picks the geocoder placemark closest to the pin and stores it in the shared pin data, then
 * counts the latch down; when the geocoder has no data it only counts down.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.CountDownLatch;

/**
 * The place nearest the pin; counts the latch down either way.
 */
public final class GeocodeCallback implements Geocoder.OnGeocodeCompletionCallback {
    public final MetarPinData data;
    public final CountDownLatch latch;
    public final LatLng position;

    public GeocodeCallback(MetarPinData data, CountDownLatch latch, LatLng position) {
        this.data = data;
        this.latch = latch;
        this.position = position;
    }

    @Override
    public void onComplete(@NonNull PlacemarkArray placemarks) {
        Placemark nearest = null;
        for (Placemark placemark : placemarks) {
            // The first placemark is taken even without a coordinate; later ones replace it only
            // if they have a coordinate and are nearer.
            if (nearest == null || placemark.coordinate != null && distance(placemark.coordinate) < distance(nearest.coordinate)) {
                nearest = placemark;
            }
        }
        // With no placemarks data.placemark keeps its default.
        if (nearest != null) {
            data.placemark = nearest;
        }
        latch.countDown();
    }

    /**
     * Squared planar distance in degrees, with longitude shrunk by the cosine of the pin's
     * latitude, used only to compare. At 60° north, 1° east gives 0.25 and 0.6° north gives 0.36,
     * so the eastern one is nearer. A null coordinate gives Double.MAX_VALUE, so it never wins.
     */
    private double distance(LatLng coordinate) {
        if (coordinate == null) {
            return Double.MAX_VALUE;
        }
        double dLat = coordinate.latitude - position.latitude;
        double dLon = (coordinate.longitude - position.longitude) * Math.cos(Math.toRadians(position.latitude));
        return dLat * dLat + dLon * dLon;
    }

    @Override
    public void onDataNotAvailable() {
        latch.countDown();
    }
}
