/*
 * Handles clicks on the consent-category bottom sheet, choosing one of three behaviours by an int
 * code fixed at construction. Code 0 builds a category list from the isChecked() state of the
 * fragment's fields k, m and l. Code 1 accepts a fixed set of four categories. Both report to the
 * OnConsentVariantDialogListener in field a, if set, and then dismiss the sheet. Any other code
 * calls onClick on the fragment's field s.
 */
package consent;

import android.view.View;

import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories.DisplayConsentCategoriesBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

public final class ConsentCategoriesBottomSheetClickListener implements View.OnClickListener {
    /**
     * Read only in onClick; no range check, so every value other than 0 and 1 takes the default
     * branch.
     */
    public final int action;
    public final DisplayConsentCategoriesBottomSheetDialogFragment fragment;

    public ConsentCategoriesBottomSheetClickListener(DisplayConsentCategoriesBottomSheetDialogFragment displayConsentCategoriesBottomSheetDialogFragment, int i) {
        this.action = i;
        this.fragment = displayConsentCategoriesBottomSheetDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        DisplayConsentCategoriesBottomSheetDialogFragment displayConsentCategoriesBottomSheetDialogFragment = this.fragment;
        switch (i) {
            case 0:
                String str = DisplayConsentCategoriesBottomSheetDialogFragment.TAG;
                displayConsentCategoriesBottomSheetDialogFragment.getClass();
                // Essential is added unconditionally, so the list is never empty; the other three
                // follow in a fixed order whatever order the boxes were ticked in. Example: k and
                // l checked, m not, gives [Essential, Marketing, Analytics].
                ArrayList arrayList = new ArrayList();
                arrayList.add(Category.Essential);
                if (displayConsentCategoriesBottomSheetDialogFragment.k.isChecked()) {
                    arrayList.add(Category.Marketing);
                }
                if (displayConsentCategoriesBottomSheetDialogFragment.m.isChecked()) {
                    arrayList.add(Category.Personalization);
                }
                if (displayConsentCategoriesBottomSheetDialogFragment.l.isChecked()) {
                    arrayList.add(Category.Analytics);
                }
                OnConsentVariantDialogListener onConsentVariantDialogListener = displayConsentCategoriesBottomSheetDialogFragment.a;
                // With no listener set the choice is dropped, but the sheet is still dismissed
                // below.
                if (onConsentVariantDialogListener != null) {
                    onConsentVariantDialogListener.onAccept(arrayList);
                }
                displayConsentCategoriesBottomSheetDialogFragment.dismiss();
                return;
            case 1:
                OnConsentVariantDialogListener onConsentVariantDialogListener2 = displayConsentCategoriesBottomSheetDialogFragment.a;
                if (onConsentVariantDialogListener2 != null) {
                    // Lists the four categories by name, so a Category constant added later is not
                    // included here; Arrays.asList returns a fixed-size list.
                    onConsentVariantDialogListener2.onAccept(Arrays.asList(Category.Essential, Category.Marketing, Category.Personalization, Category.Analytics));
                }
                displayConsentCategoriesBottomSheetDialogFragment.dismiss();
                return;
            default:
                // Unlike the other two branches, this one does not dismiss the sheet.
                displayConsentCategoriesBottomSheetDialogFragment.s.onClick();
                return;
        }
    }
}
