// Stand-in for the Dorrotro consent SDK (not served): the storage preference screen: where the choice is stored and who hears of it.
package com.dorrotro.mobile_sdk.ui.consent_categories;

import android.app.Activity;

import com.dorrotro.mobile_sdk.ConsentManager;

public class StoragePreferenceDialogue {
    public final Activity a;
    public final ConsentManager b;
    public final ConsentManager.OnConsentStoredListener c;

    public StoragePreferenceDialogue(Activity activity, ConsentManager manager, ConsentManager.OnConsentStoredListener listener) {
        a = activity;
        b = manager;
        c = listener;
    }
}
