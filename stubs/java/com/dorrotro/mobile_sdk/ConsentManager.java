// Stand-in for the Dorrotro consent SDK (not served): saves the user's consent choice in SharedPreferences and reads it back.
package com.dorrotro.mobile_sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrotro.mobile_sdk.data.model.Category;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class ConsentManager {
    private final SharedPreferences prefs;

    public ConsentManager(Context context) {
        prefs = context.getSharedPreferences("dorrotro_consent", Context.MODE_PRIVATE);
    }

    public void storeConsent(Set<Category> categories, OnConsentStoredListener listener) {
        Set<String> names = new HashSet<>();
        for (Category category : categories) {
            names.add(category.name());
        }
        boolean saved = prefs.edit().putStringSet("categories", names).commit();
        if (listener != null && saved) {
            listener.onSuccess(categories);
        } else if (listener != null) {
            listener.onFailure(new IOException("Consent not saved"));
        }
    }

    /** The categories the user consented to, or null before any choice. */
    public Set<Category> getConsent() {
        Set<String> names = prefs.getStringSet("categories", null);
        if (names == null) {
            return null;
        }
        Set<Category> categories = EnumSet.noneOf(Category.class);
        for (String name : names) {
            categories.add(Category.valueOf(name));
        }
        return categories;
    }

    public abstract static class OnConsentStoredListener {
        public abstract void onSuccess(Set<Category> categories);

        public abstract void onFailure(Throwable error);
    }
}
