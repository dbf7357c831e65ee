// Stand-in for Google Places (not served): a place; with no place search here, none is ever found.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public abstract class Place implements Serializable {
    /** The place fields an autocomplete search is asked to fill. */
    public enum Field { NAME, ADDRESS, LAT_LNG }

    public abstract String getName();

    public abstract String getAddress();

    public abstract LatLng getLatLng();
}
