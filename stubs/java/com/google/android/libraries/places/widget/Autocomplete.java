// Stand-in for Google Places (not served): the autocomplete screen's intent and the place it answers with.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    private Autocomplete() {}

    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra("place");
    }

    /** The screen here searches nothing, so the mode and the fields asked change nothing. */
    public static final class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
