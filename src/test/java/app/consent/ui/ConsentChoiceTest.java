/*
 * Drives the consent dialog through the main activity's navigation list under Robolectric, with a
 * fresh server for each test. The helper clicks the row just past the nav item adapter's items,
 * flushes pending fragment transactions, and finds the dialog by its tag. The test clicks the
 * dialog's t view and then Save. It checks the stored consent, and checks that reopening builds a
 * new dialog showing the saved choice.
 */
package app.consent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.data.model.Category;
import com.dorrotro.mobile_sdk.ui.consent_categories.ConsentCategoryDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

/** The nav list's storage entry opens the consent dialog; the categories saved there are stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ConsentChoiceTest {
    @Rule public final ServerRule stub = new ServerRule();

    static ConsentCategoryDialogFragment openStorageChoice(MobileMetActivity activity) {
        ListView nav = activity.navList;
        // getCount is one past the nav item adapter's last index, so this row is the entry after
        // the nav items, which the list's own adapter has to supply.
        int row = activity.navItemAdapter.getCount();
        nav.performItemClick(nav.getAdapter().getView(row, null, nav), row, nav.getAdapter().getItemId(row));
        // Without this, the dialog's transaction is still pending and findFragmentByTag returns
        // null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (ConsentCategoryDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConsentCategoryDialogFragment.TAG);
    }

    @Test
    public void theStorageEntrySavesTheCheckedCategoriesAndShowsThemAgain() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);

        ConsentCategoryDialogFragment dialog = openStorageChoice(activity);
        dialog.t.performClick();
        ((ViewGroup) dialog.getView()).getChildAt(4).performClick(); // Save
        activity.getSupportFragmentManager().executePendingTransactions();

        assertEquals(EnumSet.of(Category.Essential, Category.Analytics), new ConsentManager(activity).getConsent());
        ConsentCategoryDialogFragment again = openStorageChoice(activity);
        assertNotSame(dialog, again);
        assertTrue(again.t.isChecked() && !again.r.isChecked());
    }
}
