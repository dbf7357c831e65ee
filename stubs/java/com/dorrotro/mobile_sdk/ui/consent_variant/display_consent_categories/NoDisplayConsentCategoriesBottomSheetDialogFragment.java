// Stand-in for the Dorrotro consent SDK (not served): a consent variant without toggles, as a bottom sheet.
package com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dorrotro.mobile_sdk.ui.common.OnPolicyClickListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;

public class NoDisplayConsentCategoriesBottomSheetDialogFragment extends AppCompatDialogFragment {
    /** Hears the answer. */
    public OnConsentVariantDialogListener f;

    /** The policy link. */
    public OnPolicyClickListener m;
}
