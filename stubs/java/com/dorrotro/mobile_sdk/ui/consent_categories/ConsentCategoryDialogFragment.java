// Stand-in for the Dorrotro consent SDK (not served): the consent categories screen as a dialog; its boxes show the stored choice and its buttons are the SDK's click handlers (app.consent.ui.ConsentDialogClickListener).
package com.dorrotro.mobile_sdk.ui.consent_categories;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.common.OnDataPrivacyByDorrotroClickListener;

import java.util.Set;

import app.consent.ui.ConsentDialogClickListener;

public class ConsentCategoryDialogFragment extends DialogFragment {
    public static final String TAG = "ConsentCategoryDialogFragment";

    /** The "data privacy by Dorrotro" link. */
    public OnDataPrivacyByDorrotroClickListener a;

    /** Hears the saved categories. */
    public ConsentManager.OnConsentStoredListener b;

    /** Essential. */
    public CompoundButton q;

    /** Marketing. */
    public CompoundButton r;

    /** Personalization. */
    public CompoundButton s;

    /** Analytics. */
    public CompoundButton t;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Set<Category> stored = new ConsentManager(requireContext()).getConsent();
        q = box(layout, Category.Essential, stored);
        r = box(layout, Category.Marketing, stored);
        s = box(layout, Category.Personalization, stored);
        t = box(layout, Category.Analytics, stored);
        button(layout, "Save", 1);
        button(layout, "Close", 0);
        button(layout, "Data privacy by Dorrotro", 2);
        return layout;
    }

    private CheckBox box(LinearLayout layout, Category category, Set<Category> stored) {
        CheckBox box = new CheckBox(layout.getContext());
        box.setText(category.name());
        box.setChecked(stored != null && stored.contains(category));
        layout.addView(box);
        return box;
    }

    private void button(LinearLayout layout, String text, int action) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(new ConsentDialogClickListener(this, action));
        layout.addView(button);
    }
}
