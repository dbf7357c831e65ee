/*
 * Holds a place's names, country and position in public, mutable fields. Its state is a nested
 * immutable pair of full name and short name.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.APIModel;
import com.google.android.gms.maps.model.LatLng;

/**
 * A named place: a city or a geocoded address.
 */
public class Placemark implements APIModel {
    public String city;
    public String fullName;
    public State state;
    public String country;
    public LatLng coordinate;

    /**
     * A state or province, shown by its name.
     */
    public static class State {
        public final String name;
        public final String shortName;

        public State(String name, String shortName) {
            this.name = name;
            this.shortName = shortName;
        }

        public String getShortName() {
            return shortName;
        }

        /**
         * Returning name means string concatenation prints the full state name, so code that wants
         * the short form must call getShortName.
         */
        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }
}
