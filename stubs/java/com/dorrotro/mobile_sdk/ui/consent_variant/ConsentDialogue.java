// Stand-in for the Dorrotro consent SDK (not served): a consent screen's answer saved through the consent manager; a denial keeps only the essential category.
package com.dorrotro.mobile_sdk.ui.consent_variant;

import android.app.Activity;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

public class ConsentDialogue implements OnConsentVariantDialogListener {
    public final Activity a;
    public final ConsentManager b;
    public final ConsentManager.OnConsentStoredListener c;
    /** The privacy policy URL. */
    public final String k;

    public ConsentDialogue(Activity activity, ConsentManager manager, String policyUrl, ConsentManager.OnConsentStoredListener listener) {
        a = activity;
        b = manager;
        k = policyUrl;
        c = listener;
    }

    @Override
    public void onAccept(List<Category> categories) {
        b.storeConsent(new HashSet<>(categories), c);
    }

    @Override
    public void onDeny() {
        b.storeConsent(EnumSet.of(Category.Essential), c);
    }
}
