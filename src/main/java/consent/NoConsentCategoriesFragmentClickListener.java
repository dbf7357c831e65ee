/*
 * Handles clicks on the no-category consent screen shown as a fragment, branching on the int code
 * from the constructor. Code 0 accepts all Category constants, and code 1 calls onDeny. Each calls
 * the listener in f only when it is non-null, then calls popBackStack on g. Other codes call
 * onClick on n.
 */
package consent;

import android.view.View;

import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories.NoDisplayConsentCategoriesFragment;

import java.util.Arrays;

public final class NoConsentCategoriesFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final NoDisplayConsentCategoriesFragment fragment;

    public NoConsentCategoriesFragmentClickListener(NoDisplayConsentCategoriesFragment noDisplayConsentCategoriesFragment, int i) {
        this.action = i;
        this.fragment = noDisplayConsentCategoriesFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        NoDisplayConsentCategoriesFragment noDisplayConsentCategoriesFragment = this.fragment;
        switch (i) {
            case 0:
                OnConsentVariantDialogListener onConsentVariantDialogListener = noDisplayConsentCategoriesFragment.f;
                if (onConsentVariantDialogListener != null) {
                    // Includes every enum constant, not a hand-picked subset.
                    onConsentVariantDialogListener.onAccept(Arrays.asList(Category.values()));
                }
                noDisplayConsentCategoriesFragment.g.popBackStack();
                return;
            case 1:
                OnConsentVariantDialogListener onConsentVariantDialogListener2 = noDisplayConsentCategoriesFragment.f;
                if (onConsentVariantDialogListener2 != null) {
                    // g.popBackStack() runs afterwards even when f is null.
                    onConsentVariantDialogListener2.onDeny();
                }
                noDisplayConsentCategoriesFragment.g.popBackStack();
                return;
            default:
                // Does not touch the back stack.
                noDisplayConsentCategoriesFragment.n.onClick();
                return;
        }
    }
}
