/*
 * Handles clicks on the consent-category screen shown as a fragment, choosing a branch by the int
 * code given at construction. Code 0 reports Essential plus each category whose field (k, m or l)
 * is checked. Code 1 reports all four named categories. Both call onAccept on field a when it is
 * set, then call popBackStack on n instead of dismissing. Other codes call onClick on t.
 */
package consent;

import android.view.View;

import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories.DisplayConsentCategoriesFragment;

import java.util.ArrayList;
import java.util.Arrays;

public final class ConsentCategoriesFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final DisplayConsentCategoriesFragment fragment;

    public ConsentCategoriesFragmentClickListener(DisplayConsentCategoriesFragment displayConsentCategoriesFragment, int i) {
        this.action = i;
        this.fragment = displayConsentCategoriesFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        DisplayConsentCategoriesFragment displayConsentCategoriesFragment = this.fragment;
        switch (i) {
            case 0:
                String str = DisplayConsentCategoriesFragment.TAG;
                displayConsentCategoriesFragment.getClass();
                // Essential goes in unconditionally. Example: k, m and l all checked gives
                // [Essential, Marketing, Personalization, Analytics], the same list as code 1.
                ArrayList arrayList = new ArrayList();
                arrayList.add(Category.Essential);
                if (displayConsentCategoriesFragment.k.isChecked()) {
                    arrayList.add(Category.Marketing);
                }
                if (displayConsentCategoriesFragment.m.isChecked()) {
                    arrayList.add(Category.Personalization);
                }
                if (displayConsentCategoriesFragment.l.isChecked()) {
                    arrayList.add(Category.Analytics);
                }
                OnConsentVariantDialogListener onConsentVariantDialogListener = displayConsentCategoriesFragment.a;
                // The back stack is popped below even if no listener is set.
                if (onConsentVariantDialogListener != null) {
                    onConsentVariantDialogListener.onAccept(arrayList);
                }
                // Leaves the screen through the back stack, since a fragment has no dismiss of its
                // own.
                displayConsentCategoriesFragment.n.popBackStack();
                return;
            case 1:
                OnConsentVariantDialogListener onConsentVariantDialogListener2 = displayConsentCategoriesFragment.a;
                if (onConsentVariantDialogListener2 != null) {
                    onConsentVariantDialogListener2.onAccept(Arrays.asList(Category.Essential, Category.Marketing, Category.Personalization, Category.Analytics));
                }
                displayConsentCategoriesFragment.n.popBackStack();
                return;
            default:
                // Does not pop the back stack.
                displayConsentCategoriesFragment.t.onClick();
                return;
        }
    }
}
