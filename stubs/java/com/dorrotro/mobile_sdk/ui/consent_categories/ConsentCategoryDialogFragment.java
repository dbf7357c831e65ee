// Stand-in for the Dorrotro consent SDK (not served): the consent categories screen as a dialog.
package com.dorrotro.mobile_sdk.ui.consent_categories;

import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.ui.common.OnDataPrivacyByDorrotroClickListener;

public class ConsentCategoryDialogFragment extends DialogFragment {
    public static final String TAG = "ConsentCategoryDialogFragment";

    /** The "data privacy by Dorrotro" link. */
    public OnDataPrivacyByDorrotroClickListener a;

    /** Hears the saved categories. */
    public ConsentManager.OnConsentStoredListener b;

    /** Essential. */
    public CompoundButton q;

    /** Marketing. */
    public CompoundButton r;

    /** Personalization. */
    public CompoundButton s;

    /** Analytics. */
    public CompoundButton t;
}
