// Stand-in for the Dorrotro consent SDK (not served): a consent variant without toggles, as a fragment.
package com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorrotro.mobile_sdk.ui.common.OnPolicyClickListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;

public class NoDisplayConsentCategoriesFragment extends Fragment {
    /** Hears the answer. */
    public OnConsentVariantDialogListener f;

    /** Left by popping its back stack. */
    public FragmentManager g;

    /** The policy link. */
    public OnPolicyClickListener n;
}
