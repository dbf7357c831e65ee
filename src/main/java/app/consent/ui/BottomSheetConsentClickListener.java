/*
 * Click handler for buttons on a consent-category bottom sheet. Action 0 forwards the click to the
 * sheet's a.onClick(). Any other action builds a list of categories from the isChecked() state of
 * q, r, s and t, passes it as a set to the sheet's b listener, and then dismisses the sheet.
 */
package app.consent.ui;

import android.view.View;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_categories.ConsentCategoryBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;

public final class BottomSheetConsentClickListener implements View.OnClickListener {
    // Selects which button's handler runs.
    public final int action;
    /**
     * The sheet that onClick reads its state from and dismisses. It is fixed for the lifetime of
     * this listener.
     */
    public final ConsentCategoryBottomSheetDialogFragment fragment;

    public BottomSheetConsentClickListener(ConsentCategoryBottomSheetDialogFragment consentCategoryBottomSheetDialogFragment, int action) {
        this.action = action;
        this.fragment = consentCategoryBottomSheetDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ConsentCategoryBottomSheetDialogFragment consentCategoryBottomSheetDialogFragment = this.fragment;
        // Only 0 is special; every other action value, not just 1, takes the save path.
        switch (action) {
            case 0:
                consentCategoryBottomSheetDialogFragment.a.onClick();
                return;
            default:
                String tag = ConsentCategoryBottomSheetDialogFragment.TAG;
                consentCategoryBottomSheetDialogFragment.getClass();
                // Essential is always added first, so the reported set is never empty.
                ArrayList categories = new ArrayList();
                Category category = Category.Essential;
                categories.add(category);
                // A checked q adds Essential again, so the list can hold Essential up to three
                // times. The HashSet built for onSuccess folds these into one.
                if (consentCategoryBottomSheetDialogFragment.q.isChecked()) {
                    categories.add(category);
                }
                if (consentCategoryBottomSheetDialogFragment.r.isChecked()) {
                    categories.add(Category.Marketing);
                }
                if (consentCategoryBottomSheetDialogFragment.s.isChecked()) {
                    categories.add(Category.Personalization);
                }
                if (consentCategoryBottomSheetDialogFragment.t.isChecked()) {
                    categories.add(Category.Analytics);
                }
                // This adds Essential once more when none of r, s and t is checked. For example,
                // with only q checked the list is [Essential, Essential, Essential] and the set is
                // {Essential}.
                if (!consentCategoryBottomSheetDialogFragment.t.isChecked() && !consentCategoryBottomSheetDialogFragment.s.isChecked() && !consentCategoryBottomSheetDialogFragment.r.isChecked()) {
                    categories.add(category);
                }
                ConsentManager.OnConsentStoredListener onConsentStoredListener = consentCategoryBottomSheetDialogFragment.b;
                // With no listener set, the choice is reported nowhere, but the sheet is still
                // dismissed.
                if (onConsentStoredListener != null) {
                    onConsentStoredListener.onSuccess(new HashSet(categories));
                }
                // If onSuccess throws, this dismiss() is not reached.
                consentCategoryBottomSheetDialogFragment.dismiss();
                return;
        }
    }
}
