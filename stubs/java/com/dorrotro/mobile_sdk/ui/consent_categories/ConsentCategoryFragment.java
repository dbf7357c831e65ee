// Stand-in for the Dorrotro consent SDK (not served): the consent categories screen as a fragment.
package com.dorrotro.mobile_sdk.ui.consent_categories;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.ui.common.OnDataPrivacyByDorrotroClickListener;

public class ConsentCategoryFragment extends Fragment {
    public static final String TAG = "ConsentCategoryFragment";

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

    /** Left by popping its back stack. */
    public FragmentManager w;
}
