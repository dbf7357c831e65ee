/*
 * Handles clicks on the dialog that offers no per-category choice, using an int code fixed at
 * construction. Code 0 accepts all Category constants, and code 1 denies consent. Each notifies
 * the listener in f only if it is set, then dismisses. Other codes forward to m.onClick() without
 * dismissing.
 */
package consent;

import android.view.View;

import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_variant.OnConsentVariantDialogListener;
import com.dorrotro.mobile_sdk.ui.consent_variant.display_consent_categories.NoDisplayConsentCategoriesDialogFragment;

import java.util.Arrays;

public final class NoConsentCategoriesDialogClickListener implements View.OnClickListener {
    public final int action;
    public final NoDisplayConsentCategoriesDialogFragment fragment;

    public NoConsentCategoriesDialogClickListener(NoDisplayConsentCategoriesDialogFragment noDisplayConsentCategoriesDialogFragment, int i) {
        this.action = i;
        this.fragment = noDisplayConsentCategoriesDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        NoDisplayConsentCategoriesDialogFragment noDisplayConsentCategoriesDialogFragment = this.fragment;
        switch (i) {
            case 0:
                OnConsentVariantDialogListener onConsentVariantDialogListener = noDisplayConsentCategoriesDialogFragment.f;
                if (onConsentVariantDialogListener != null) {
                    // values() returns a fresh array on each call, and Arrays.asList wraps it in a
                    // fixed-size list.
                    onConsentVariantDialogListener.onAccept(Arrays.asList(Category.values()));
                }
                noDisplayConsentCategoriesDialogFragment.dismiss();
                return;
            case 1:
                OnConsentVariantDialogListener onConsentVariantDialogListener2 = noDisplayConsentCategoriesDialogFragment.f;
                if (onConsentVariantDialogListener2 != null) {
                    // Without a listener nothing records the denial, but the dialog still closes.
                    onConsentVariantDialogListener2.onDeny();
                }
                noDisplayConsentCategoriesDialogFragment.dismiss();
                return;
            default:
                // The only branch that keeps the dialog showing.
                noDisplayConsentCategoriesDialogFragment.m.onClick();
                return;
        }
    }
}
