/*
 * Checks the main screen's overflow menu and nav list after a full app start. The select helper
 * builds a fresh menu through the activity's own onCreateOptionsMenu, finds an item by title and
 * dispatches it. Each test then reads the result from what followed: a started intent, the latest
 * dialog or toast, a stored preference or a fragment field. The token helper blocks on the
 * Firebase token task. The last test compares tokens before and after the push-token switch is
 * tapped.
 */
package com.bradanor.mobilemet.modules.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.activities.WebViewActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.bradanor.webapi.HostOverride;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's overflow menu and the push-token switch of its nav list, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule public final ServerRule stub = new ServerRule();

    /**
     * Each call builds a new MenuBuilder, so no state carries over between selections. If no title
     * matches, onOptionsItemSelected receives null.
     */
    static void select(MobileMetActivity activity, String title) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(find(menu, title));
    }

    /**
     * Depth-first search: an item's own title is checked before its submenu, and the first match
     * is returned. It returns null when no item matches.
     */
    static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) return item;
            MenuItem inner = item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Polls every 10 ms with no limit. getResult returns the token only when the task succeeded.
     */
    static String token() throws InterruptedException {
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        while (!token.isComplete()) Thread.sleep(10);
        return token.getResult();
    }

    @Test
    public void aboutOpensThePrivacyPageMailsSupportWithTheTokenAndShowsTheVersion() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);

        select(activity, "Privacy Policy");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started intents, so the web activity is built from the recorded
        // intent to see which URL it loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        TabletWebView view = (TabletWebView) web.getSupportFragmentManager().getFragments().get(0);
        // The expected URL goes through HostOverride.rewrite because the page's loaded URL is
        // rewritten the same way.
        assertEquals(HostOverride.rewrite("https://mobilemet.example/privacy"), shadowOf(view.webview).getLastLoadedUrl());

        select(activity, "Support");
        Intent[] chooser = new Intent[1];
        // The support mail starts some time after the selection, hence the wait. The mail intent
        // sits inside a chooser as EXTRA_INTENT.
        AppStart.waitUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mobilemet.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Push ID: " + token()));

        select(activity, "Version");
        assertEquals("1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shareMailsTheStoreLinkAndAutoplayOffIsStoredAndReadByTheCategoryGrid() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);

        select(activity, "Share");
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.bradanor.mobilemet"));

        select(activity, "Auto-play videos");
        // The auto-play dialog appears only after the pending fragment transaction has run.
        activity.getSupportFragmentManager().executePendingTransactions();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 closes the dialog and stores false. The default of true in the read
        // below means a missing key also fails the test.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        assertFalse(activity.getSharedPreferences(SybeMexApplication.SETTINGS_SP, Context.MODE_PRIVATE).getBoolean(SybeMexApplication.AUTO_PLAY, true));

        activity.navItemAdapter.onPageSelected("News", TabController.TabType.STD_RSS);
        Fragment[] grid = new Fragment[1];
        AppStart.waitUntil(() -> (grid[0] = activity.getSupportFragmentManager().findFragmentById(R.id.view_frame)) instanceof TabletCategoriesView && grid[0].getView() != null);
        // autoPlay is read by reflection from the grid fragment, which loads the stored setting
        // when it is created.
        assertFalse(ReflectionHelpers.<Boolean>getField(grid[0], "autoPlay"));
    }

    @Test
    public void theForecastRowShowsTheSavedPlaceWhenNoneIsSelectedAndThereIsNoFix() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        activity.navItemAdapter.onPageSelected("Forecast", TabController.TabType.STD_FORECAST);
        AppStart.waitUntil(() -> activity.findViewById(R.id.forecastDaily) != null
                && ((LinearLayout) activity.findViewById(R.id.forecastDaily)).getChildCount() >= 3
                && ((LinearLayout) activity.findViewById(R.id.forecastHourly)).getChildCount() > 0);
        // With no selected place and no GPS fix, the forecast shows the saved place.
        assertEquals("Shreveport", ((TextView) activity.findViewById(R.id.forecastPlace)).getText().toString());
    }

    @Test
    public void twentyTapsOnTheCheckedSwitchDeleteThePushToken() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        ListView nav = activity.navList;
        // The push-token switch is the last row of the nav adapter.
        SwitchCompat tokenSwitch = (SwitchCompat) nav.getAdapter().getView(nav.getAdapter().getCount() - 1, null, nav);
        String token = token();

        // Ten taps still leave the token unchanged. After the twentieth tap the token is deleted,
        // a toast confirms it, and a new token differs from the old one.
        for (int i = 0; i < 10; i++) tokenSwitch.performClick();
        assertEquals(token, token());
        for (int i = 0; i < 10; i++) tokenSwitch.performClick();
        assertEquals("Push token deleted", ShadowToast.getTextOfLatestToast());
        assertNotEquals(token, token());
    }
}
