/*
 * An immutable lightning strike, made either directly or through a builder. The builder fixes the
 * coordinate first and lets intensity and date be set in any order before build.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class LightningStrike implements APIModel {
    public final LatLng coordinate;
    public final int intensity;
    public final Date date;

    public LightningStrike(LatLng coordinate, int intensity, Date date) {
        this.coordinate = coordinate;
        this.intensity = intensity;
        this.date = date;
    }

    public static Builder builder(LatLng coordinate) {
        return new Builder(coordinate);
    }

    public static final class Builder {
        private final LatLng coordinate;
        private int intensity;
        private Date date;

        /**
         * Package-private, so code outside this package gets a Builder only through builder().
         */
        Builder(LatLng coordinate) {
            this.coordinate = coordinate;
        }

        public Builder intensity(int intensity) {
            this.intensity = intensity;
            return this;
        }

        public Builder date(Date date) {
            this.date = date;
            return this;
        }

        /**
         * Values not set fall back to intensity 0 and a null date. build can be called more than
         * once, and each call makes a new strike from the builder's current values.
         */
        public LightningStrike build() {
            return new LightningStrike(coordinate, intensity, date);
        }
    }
}
