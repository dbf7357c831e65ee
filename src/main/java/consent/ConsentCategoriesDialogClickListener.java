/*
 * Handles clicks on the consent-category dialog, branching on an int code set in the constructor.
 * Code 0 starts with Essential and adds Marketing, Personalization and Analytics when the
 * fragment's k, m and l report isChecked(). Code 1 accepts those four categories outright. Both
 * pass the list to the listener in field a only when it is non-null, then dismiss the dialog. Any
 * other code calls onClick on field s.
 */
package consent;

import android.view.View;

import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories.DisplayConsentCategoriesDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

public final class ConsentCategoriesDialogClickListener implements View.OnClickListener {
    public final int action;
    public final DisplayConsentCategoriesDialogFragment fragment;

    public ConsentCategoriesDialogClickListener(DisplayConsentCategoriesDialogFragment displayConsentCategoriesDialogFragment, int i) {
        this.action = i;
        this.fragment = displayConsentCategoriesDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        DisplayConsentCategoriesDialogFragment displayConsentCategoriesDialogFragment = this.fragment;
        // Only 0 and 1 are matched; any other code, negative ones included, reaches the default
        // branch.
        switch (i) {
            case 0:
                String str = DisplayConsentCategoriesDialogFragment.TAG;
                displayConsentCategoriesDialogFragment.getClass();
                // Essential is always the first element, and the list keeps this fixed order.
                // Example: only m checked gives [Essential, Personalization].
                ArrayList arrayList = new ArrayList();
                arrayList.add(Category.Essential);
                if (displayConsentCategoriesDialogFragment.k.isChecked()) {
                    arrayList.add(Category.Marketing);
                }
                if (displayConsentCategoriesDialogFragment.m.isChecked()) {
                    arrayList.add(Category.Personalization);
                }
                if (displayConsentCategoriesDialogFragment.l.isChecked()) {
                    arrayList.add(Category.Analytics);
                }
                OnConsentVariantDialogListener onConsentVariantDialogListener = displayConsentCategoriesDialogFragment.a;
                // A null listener skips the callback, but dismiss() below still runs, so the
                // user's choice is lost.
                if (onConsentVariantDialogListener != null) {
                    onConsentVariantDialogListener.onAccept(arrayList);
                }
                displayConsentCategoriesDialogFragment.dismiss();
                return;
            case 1:
                OnConsentVariantDialogListener onConsentVariantDialogListener2 = displayConsentCategoriesDialogFragment.a;
                if (onConsentVariantDialogListener2 != null) {
                    // Always the same four entries, whatever the boxes show.
                    onConsentVariantDialogListener2.onAccept(Arrays.asList(Category.Essential, Category.Marketing, Category.Personalization, Category.Analytics));
                }
                displayConsentCategoriesDialogFragment.dismiss();
                return;
            default:
                // Forwards the click and leaves the dialog open.
                displayConsentCategoriesDialogFragment.s.onClick();
                return;
        }
    }
}
