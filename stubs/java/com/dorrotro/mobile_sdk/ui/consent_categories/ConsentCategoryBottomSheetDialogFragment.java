// Stand-in for the Dorrotro consent SDK (not served): the consent categories screen as a bottom sheet.
package com.dorrotro.mobile_sdk.ui.consent_categories;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.ui.common.OnDataPrivacyByDorrotroClickListener;

public class ConsentCategoryBottomSheetDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = "ConsentCategoryBottomSheetDialogFragment";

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
