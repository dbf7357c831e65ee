// Stand-in for the Dorrotro consent SDK (not served): the user's answer on a consent screen.
package com.dorrotro.mobile_sdk.ui.consent_variant;

import com.dorrotro.mobile_sdk.data.model.Category;

import java.util.List;

public interface OnConsentVariantDialogListener {
    void onAccept(List<Category> categories);

    void onDeny();
}
