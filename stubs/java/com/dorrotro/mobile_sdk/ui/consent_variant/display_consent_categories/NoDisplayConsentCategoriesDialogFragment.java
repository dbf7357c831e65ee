// Stand-in for the Dorrotro consent SDK (not served): a consent variant without toggles, as a dialog.
package com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories;

import androidx.fragment.app.DialogFragment;

import com.dorrotro.mobile_sdk.ui.common.OnPolicyClickListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;

public class NoDisplayConsentCategoriesDialogFragment extends DialogFragment {
    /** Hears the answer. */
    public OnConsentVariantDialogListener f;

    /** The policy link. */
    public OnPolicyClickListener m;
}
