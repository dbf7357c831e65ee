/*
 * Handles clicks on the bottom sheet that offers no per-category choice, branching on an int code
 * fixed at construction. Code 0 accepts every Category constant, and code 1 calls onDeny. Both
 * notify the listener in field f only when it is non-null, and both dismiss the sheet. Any other
 * code calls onClick on field m and leaves the sheet open.
 */
package consent;

import android.view.View;

import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories.NoDisplayConsentCategoriesBottomSheetDialogFragment;

import java.util.Arrays;

public final class NoConsentCategoriesBottomSheetClickListener implements View.OnClickListener {
    public final int action;
    public final NoDisplayConsentCategoriesBottomSheetDialogFragment fragment;

    public NoConsentCategoriesBottomSheetClickListener(NoDisplayConsentCategoriesBottomSheetDialogFragment noDisplayConsentCategoriesBottomSheetDialogFragment, int i) {
        this.action = i;
        this.fragment = noDisplayConsentCategoriesBottomSheetDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any code other than 0 and 1 falls through to the default branch.
        int i = this.action;
        NoDisplayConsentCategoriesBottomSheetDialogFragment noDisplayConsentCategoriesBottomSheetDialogFragment = this.fragment;
        switch (i) {
            case 0:
                OnConsentVariantDialogListener onConsentVariantDialogListener = noDisplayConsentCategoriesBottomSheetDialogFragment.f;
                if (onConsentVariantDialogListener != null) {
                    // Category.values() returns every constant in declaration order, so any
                    // constant added later is accepted too.
                    onConsentVariantDialogListener.onAccept(Arrays.asList(Category.values()));
                }
                noDisplayConsentCategoriesBottomSheetDialogFragment.dismiss();
                return;
            case 1:
                OnConsentVariantDialogListener onConsentVariantDialogListener2 = noDisplayConsentCategoriesBottomSheetDialogFragment.f;
                if (onConsentVariantDialogListener2 != null) {
                    // The sheet is dismissed whether or not a listener received the denial.
                    onConsentVariantDialogListener2.onDeny();
                }
                noDisplayConsentCategoriesBottomSheetDialogFragment.dismiss();
                return;
            default:
                noDisplayConsentCategoriesBottomSheetDialogFragment.m.onClick();
                return;
        }
    }
}
