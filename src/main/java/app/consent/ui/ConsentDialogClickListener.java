/*
 * Click handler for a consent-category dialog, with three behaviors chosen by action. 0 only
 * dismisses the dialog. 1 collects categories from the checked state of q, r, s and t, hands them
 * as a set to the dialog's b listener, and dismisses. Any other value forwards the click to
 * a.onClick() and leaves the dialog open.
 */
package app.consent.ui;

import android.view.View;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_categories.ConsentCategoryDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConsentDialogClickListener implements View.OnClickListener {
    // Selects which button's handler runs.
    public final int action;
    public final ConsentCategoryDialogFragment fragment;

    public ConsentDialogClickListener(ConsentCategoryDialogFragment consentCategoryDialogFragment, int action) {
        this.action = action;
        this.fragment = consentCategoryDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ConsentCategoryDialogFragment consentCategoryDialogFragment = this.fragment;
        // Unlike the bottom-sheet and fragment variants, 0 here closes the dialog, and the
        // a.onClick() forward is the default branch.
        switch (action) {
            case 0:
                String dismissTag = ConsentCategoryDialogFragment.TAG;
                consentCategoryDialogFragment.dismiss();
                return;
            case 1:
                String saveTag = ConsentCategoryDialogFragment.TAG;
                consentCategoryDialogFragment.getClass();
                // Essential is placed first unconditionally, so the set given to onSuccess always
                // contains it.
                ArrayList categories = new ArrayList();
                Category category = Category.Essential;
                categories.add(category);
                // A checked q repeats Essential. The duplicate collapses when the list is copied
                // into a HashSet.
                if (consentCategoryDialogFragment.q.isChecked()) {
                    categories.add(category);
                }
                if (consentCategoryDialogFragment.r.isChecked()) {
                    categories.add(Category.Marketing);
                }
                if (consentCategoryDialogFragment.s.isChecked()) {
                    categories.add(Category.Personalization);
                }
                if (consentCategoryDialogFragment.t.isChecked()) {
                    categories.add(Category.Analytics);
                }
                // This adds Essential again when r, s and t are all unchecked. For example, with
                // only t checked the set is {Essential, Analytics}.
                if (!consentCategoryDialogFragment.t.isChecked() && !consentCategoryDialogFragment.s.isChecked() && !consentCategoryDialogFragment.r.isChecked()) {
                    categories.add(category);
                }
                ConsentManager.OnConsentStoredListener onConsentStoredListener = consentCategoryDialogFragment.b;
                // A null listener skips reporting, but the dialog still closes.
                if (onConsentStoredListener != null) {
                    onConsentStoredListener.onSuccess(new HashSet(categories));
                }
                // Dismissal follows the callback, so an exception thrown from onSuccess leaves the
                // dialog showing.
                consentCategoryDialogFragment.dismiss();
                return;
            default:
                consentCategoryDialogFragment.a.onClick();
                return;
        }
    }
}
