// Stand-in for the Dorrotro consent SDK (not served): a consent variant with category toggles, as a fragment.
package com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorrotro.mobile_sdk.ui.common.OnPolicyClickListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;

public class DisplayConsentCategoriesFragment extends Fragment {
    public static final String TAG = "DisplayConsentCategoriesFragment";

    /** Hears the answer. */
    public OnConsentVariantDialogListener a;

    /** Marketing. */
    public CompoundButton k;

    /** Analytics. */
    public CompoundButton l;

    /** Personalization. */
    public CompoundButton m;

    /** Left by popping its back stack. */
    public FragmentManager n;

    /** The policy link. */
    public OnPolicyClickListener t;
}
