// Stand-in for the Dorrotro consent SDK (not served): the consent categories screen as a bottom sheet.
package com.dorrotro.mobile_sdk.ui.consent_categories;

public class ConsentCategoryBottomSheetDialogFragment extends ConsentCategoryDialogFragment {
    public static final String TAG = "ConsentCategoryBottomSheetDialogFragment";
}
