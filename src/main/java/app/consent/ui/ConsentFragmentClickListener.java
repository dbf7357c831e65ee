/*
 * Click handler for a consent-category screen shown as a fragment. Action 0 forwards to the
 * fragment's a.onClick(). Any other action reports the chosen categories, built from q, r, s and
 * t, to the b listener as a set. It then leaves the screen by calling popBackStack() on w instead
 * of dismissing.
 */
package app.consent.ui;

import android.view.View;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_categories.ConsentCategoryFragment;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConsentFragmentClickListener implements View.OnClickListener {
    // Selects which button's handler runs.
    public final int action;
    public final ConsentCategoryFragment fragment;

    public ConsentFragmentClickListener(ConsentCategoryFragment consentCategoryFragment, int action) {
        this.action = action;
        this.fragment = consentCategoryFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ConsentCategoryFragment consentCategoryFragment = this.fragment;
        // Every nonzero action takes the save path.
        switch (action) {
            case 0:
                consentCategoryFragment.a.onClick();
                return;
            default:
                String tag = ConsentCategoryFragment.TAG;
                consentCategoryFragment.getClass();
                // Essential is added before any checks, so the result always includes it.
                ArrayList categories = new ArrayList();
                Category category = Category.Essential;
                categories.add(category);
                // A checked q adds Essential a second time. Converting to a HashSet below removes
                // the repeat.
                if (consentCategoryFragment.q.isChecked()) {
                    categories.add(category);
                }
                if (consentCategoryFragment.r.isChecked()) {
                    categories.add(Category.Marketing);
                }
                if (consentCategoryFragment.s.isChecked()) {
                    categories.add(Category.Personalization);
                }
                if (consentCategoryFragment.t.isChecked()) {
                    categories.add(Category.Analytics);
                }
                // This adds another Essential when none of r, s and t is checked. For example,
                // with nothing checked the set is {Essential}.
                if (!consentCategoryFragment.t.isChecked() && !consentCategoryFragment.s.isChecked() && !consentCategoryFragment.r.isChecked()) {
                    categories.add(category);
                }
                ConsentManager.OnConsentStoredListener onConsentStoredListener = consentCategoryFragment.b;
                // Reporting is skipped when b is null, but popBackStack() still runs.
                if (onConsentStoredListener != null) {
                    onConsentStoredListener.onSuccess(new HashSet(categories));
                }
                // The fragment is closed through back-stack navigation on w rather than dismiss().
                // A failing onSuccess prevents this step.
                consentCategoryFragment.w.popBackStack();
                return;
        }
    }
}
