// Stand-in for the Dorrotro consent SDK (not served): a consent variant without toggles, as a bottom sheet.
package com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories;

public class NoDisplayConsentCategoriesBottomSheetDialogFragment extends NoDisplayConsentCategoriesDialogFragment {
}
