package app.consent.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_categories.ConsentCategoryDialogFragment;
import com.dorrotro.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentChoiceTest {

    @Test
    public void savedCategoriesAreStoredAndReadBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Set<Category> heard = new HashSet<>();
        ConsentManager.OnConsentStoredListener caller = new ConsentManager.OnConsentStoredListener() {
            @Override
            public void onSuccess(Set<Category> categories) {
                heard.addAll(categories);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        };
        ConsentCategoryDialogFragment fragment = new ConsentCategoryDialogFragment();
        fragment.q = new CheckBox(activity);
        fragment.r = new CheckBox(activity);
        fragment.s = new CheckBox(activity);
        fragment.t = new CheckBox(activity);
        fragment.t.setChecked(true);
        fragment.b = new StoragePreferenceListener(new StoragePreferenceDialogue(activity, new ConsentManager(activity), caller));
        fragment.show(activity.getSupportFragmentManager(), ConsentCategoryDialogFragment.TAG);
        activity.getSupportFragmentManager().executePendingTransactions();

        new ConsentDialogClickListener(fragment, 1).onClick(null);

        assertEquals(EnumSet.of(Category.Essential, Category.Analytics), heard);
        assertEquals(heard, new ConsentManager(activity).getConsent());
    }
}
