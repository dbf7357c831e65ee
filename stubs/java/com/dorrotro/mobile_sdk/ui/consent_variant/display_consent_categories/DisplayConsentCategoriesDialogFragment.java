// Stand-in for the Dorrotro consent SDK (not served): a consent variant with category toggles, as a dialog.
package com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories;

import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.dorrotro.mobile_sdk.ui.common.OnPolicyClickListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;

public class DisplayConsentCategoriesDialogFragment extends DialogFragment {
    public static final String TAG = "DisplayConsentCategoriesDialogFragment";

    /** Hears the answer. */
    public OnConsentVariantDialogListener a;

    /** Marketing. */
    public CompoundButton k;

    /** Analytics. */
    public CompoundButton l;

    /** Personalization. */
    public CompoundButton m;

    /** The policy link. */
    public OnPolicyClickListener s;
}
