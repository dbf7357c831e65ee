/*
 * onCreate picks the phone or tablet DisplayMode, builds the navigation list with its two footer
 * rows, makes the ApplicationRouter from the saved state and sets the forecast callbacks, then
 * either waits for the terms dialog or calls continueStartup at once. continueStartup chooses the
 * first page and only then registers navItemAdapter with the application's TabController;
 * onDestroy unregisters it only while it is still the registered handler. Page requests from the
 * adapter come back through the delegate and PageRequestHandler methods, which all pass this
 * activity to the router. The options menu toggles the navigation list and runs the about entries
 * read from resources.
 */
package com.bradanor.mobilemet.modules.home.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.media3.session.PushKeyRadarCallbacks;
import androidx.media3.session.AlertNavigationHandler;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.dialogs.AutoPlayDialog;
import com.bradanor.mobilemet.fragments.ClickDispatcher;
import com.bradanor.mobilemet.models.MenuItemAction;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.models.BackStackItem;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;
import com.bradanor.mobilemet.modules.home.models.PhoneDisplayMode;
import com.bradanor.mobilemet.modules.home.models.TabletDisplayMode;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.services.BSFirebaseMessagingService;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.ui.consent_categories.ConsentCategoryDialogFragment;
import com.dorrotro.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue;

import java.util.List;

import app.consent.ui.StoragePreferenceListener;
import app.dispatch.DelegatingListener;

/**
 * The main screen: a navigation list of the configured pages and the page shown in view_frame,
 * routed by ApplicationRouter. It is the tab host that TabController hands tab requests to.
 */
public class MobileMetActivity extends AppCompatActivity implements NavItemAdapter.NavItemAdapterDelegate, Util.PageRequestHandler {
    /**
     * Name of the private preferences file that keeps the last handled tab-switch cookie under
     * lastTabSwitchCookie.
     */
    public static final String ALERT_CONFIG_SP = "AlertConfiguration";
    static final String TAG = "BaronWx:Main";

    /**
     * Chosen once in onCreate from the tablet_mode resource; menus, web pages and the nav adapter
     * all come from it.
     */
    public DisplayMode displayMode;
    /**
     * Made in onCreate from the saved state so it can bring back the page shown before recreation;
     * written again in onSaveInstanceState.
     */
    public ApplicationRouter router;
    public NavItemAdapter<?> navItemAdapter;
    /**
     * Also works as the side menu: visible means open, and Back or hideMenu closes it.
     */
    public ListView navList;

    /**
     * continueStartup returns at once while this is true; onCreate sets it when the terms dialog
     * is shown.
     */
    public boolean showingTermsPopup = false;
    public int deleteTokenTapCount = 0;
    /**
     * Read from the launching intent and again from each new intent; null when the intent has no
     * such extra.
     */
    public VideoActivityHelper.NavigateModel navigateFromPip = null;
    /**
     * Filled in onCreateOptionsMenu; each about item's menu id is its index in this list.
     */
    List<MenuItemAction> aboutItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilemet_main);
        SybeMexApplication application = (SybeMexApplication) getApplication();

        // tablet_mode is a resource boolean, so the layout follows the device's resource
        // configuration rather than a runtime check.
        displayMode = getResources().getBoolean(R.bool.tablet_mode) ? new TabletDisplayMode() : new PhoneDisplayMode();
        displayMode.init(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        navItemAdapter = displayMode.initNavItemAdapter(this);
        // Set so the adapter's page choices come back to showPage and the other request methods of
        // this activity.
        navItemAdapter.delegate = this;
        navList = findViewById(R.id.nav_list);
        // The storage row's id is -1, the adapter's request for the storage choice.
        TextView storageRow = (TextView) getLayoutInflater().inflate(R.layout.nav_row, navList, false);
        storageRow.setText(R.string.storage_preferences);
        navList.addFooterView(storageRow);
        SwitchCompat tokenSwitch = new SwitchCompat(this);
        tokenSwitch.setText(R.string.push_token);
        // Stays checked, so that every tap counts towards ClickDispatcher's twenty.
        tokenSwitch.setChecked(true);
        tokenSwitch.setOnCheckedChangeListener((button, checked) -> button.setChecked(true));
        tokenSwitch.setOnClickListener(new ClickDispatcher(this, tokenSwitch, 1));
        // Added as not selectable, so its taps reach its own click listener and never the list's
        // item listener below.
        navList.addFooterView(tokenSwitch, null, false);
        navList.setAdapter(navItemAdapter);
        // Passes the row id, not its position, so a footer row reaches onPageSelected with its own
        // id.
        navList.setOnItemClickListener((parent, view, position, id) -> navItemAdapter.onPageSelected((int) id));

        // Only built here; the saved page is shown again later, in continueStartup, after any
        // terms dialog.
        router = new ApplicationRouter(displayMode, savedInstanceState);
        navigateFromPip = getIntent().getParcelableExtra(VideoActivityHelper.EXTRA_NAVIGATE);

        // One handler object serves both BaronForecast fields below.
        AlertNavigationHandler alertHandler = new AlertNavigationHandler(0);
        // These are static fields, so each new activity replaces the handlers the previous one
        // set.
        BaronForecast.mapButtonHander = alertHandler;
        BaronForecast.alertsViewHandler = alertHandler;
        BaronForecast.purgedKeyHandler = new PushKeyRadarCallbacks(this, application, 0);

        // showIfNeeded returns null when no terms dialog is needed; then startup goes on at once,
        // otherwise the dialog's accept listener takes over.
        AcceptTermsPopupDialog dialog = AcceptTermsPopupDialog.showIfNeeded(this, getSupportFragmentManager());
        if (dialog != null) {
            showingTermsPopup = true;
            dialog.setAcceptedListener(new DelegatingListener(this, 3));
        } else {
            continueStartup();
        }
    }

    /**
     * Shows the first page: the restored one (under an hour old), the page the launch intent asks
     * for, the page a PiP video returns to, or the first configured page. Then it takes tab
     * requests.
     */
    public void continueStartup() {
        // Nothing happens while the terms dialog is marked as showing.
        if (showingTermsPopup) return;
        // A saved page is shown again with its stored class, tag, title and arguments.
        if (router.restoreView()) {
            BackStackItem item = router.getCurrentView();
            router.navigateTo(item.className, item.tag, item.title, item.args, false, this);
        } else if (navigateFromPip != null) {
            navItemAdapter.onPageSelected(navigateFromPip.getTitle(), navigateFromPip.getTabType());
        } else if (getIntent().getStringExtra(BSFirebaseMessagingService.PUSH_TAB) != null && isNewTabSwitch(getIntent())) {
            router.showDeepLinkPage(this);
        } else if (navItemAdapter.getCount() > 0) {
            navItemAdapter.onPageSelected(0);
        }
        ((SybeMexApplication) getApplication()).tabController.setTabRequestHandler(navItemAdapter);
    }

    /**
     * A push's tab switch carries a cookie; one already handled (a recreated activity) is not
     * handled again.
     */
    final boolean isNewTabSwitch(Intent intent) {
        // 0 is both the default and the value meaning no cookie, so intents without one always
        // count as new.
        int cookie = intent.getIntExtra(BSFirebaseMessagingService.PUSH_TAB_SWITCH_COOKIE, 0);
        if (cookie == 0) return true;
        SharedPreferences prefs = getSharedPreferences(ALERT_CONFIG_SP, MODE_PRIVATE);
        // Same cookie as the last handled one: this intent was already acted on. Example: cookie 7
        // is stored and returns true, a second call with 7 returns false, and cookie 8 returns
        // true and replaces 7.
        if (prefs.getInt("lastTabSwitchCookie", 0) == cookie) return false;
        // apply writes to disk later, but the in-memory value changes at once, so an immediate
        // second call already sees the new cookie.
        prefs.edit().putInt("lastTabSwitchCookie", cookie).apply();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // So later getIntent calls, such as isNewTabSwitch's caller in continueStartup, see this
        // intent rather than the first one.
        setIntent(intent);
        // Overwritten every time, so an intent without the extra clears an earlier return target.
        navigateFromPip = intent.getParcelableExtra(VideoActivityHelper.EXTRA_NAVIGATE);
        if (navigateFromPip != null) {
            navItemAdapter.onPageSelected(navigateFromPip.getTitle(), navigateFromPip.getTabType());
        } else if (intent.getStringExtra(BSFirebaseMessagingService.PUSH_TAB) != null && isNewTabSwitch(intent)) {
            // A new intent only handles these two requests; anything else leaves the current page
            // as it is.
            router.showDeepLinkPage(this);
        }
    }

    @Override
    protected void onDestroy() {
        SybeMexApplication application = (SybeMexApplication) getApplication();
        // A newer activity may already have registered its own adapter in continueStartup;
        // clearing it then would cut that one off.
        if (application.tabController.handler == navItemAdapter) {
            application.tabController.setTabRequestHandler(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After super, into the same bundle that onCreate later hands to the router's constructor.
        router.saveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // An open nav list takes Back first; the router then pops a page, and only when it has
        // none left does the default handling run.
        if (navList.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else if (!router.popPage(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(displayMode.getMenuID(), menu);
        SubMenu about = menu.findItem(R.id.menu_about).getSubMenu();
        aboutItems = Util.parseAboutMenuItems(getResources());
        // Each about entry gets its list index as item id and order within group menu_about, which
        // is how onOptionsItemSelected finds it again.
        for (int i = 0; i < aboutItems.size(); i++) about.add(R.id.menu_about, i, i, aboutItems.get(i).title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button and menu_pages both toggle the nav list between visible and gone.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_pages) {
            navList.setVisibility(navList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        } else if (item.getGroupId() == R.id.menu_about) {
            // About items are told apart by group, since their ids are indices into aboutItems,
            // not resource ids.
            MenuItemAction action = aboutItems.get(item.getItemId());
            // An action string matching none of the three does nothing but still consumes the
            // selection.
            if (action.action.equals("url")) {
                displayMode.showWebPage(this, action.value, action.title, false);
            } else if (action.action.equals("email")) {
                Util.emailSupport(this, true, action.title);
            } else if (action.action.equals("version")) {
                // The dialog shows the version name read by getVersionName.
                new AlertDialog.Builder(this).setTitle(action.title).setMessage(getVersionName()).setPositiveButton(android.R.string.ok, null).show();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            Util.shareApp(this);
            return true;
        } else if (item.getItemId() == R.id.menu_autoplay) {
            new AutoPlayDialog().show(getSupportFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    String getVersionName() {
        try {
            // Asks the package manager about this app's own package; the not-found case gives the
            // fixed text Unknown.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "Unknown";
        }
    }

    public VideoActivityHelper.NavigateModel getNavigateFromPip() {
        return navigateFromPip;
    }

    public void clearNavigateFromPip() {
        navigateFromPip = null;
    }

    @Override
    public void showPage(int selectedIndex, NavTab tabItem, int tileID) {
        // Every page request below forwards to the router with this activity as the host.
        router.showPage(selectedIndex, tabItem, tileID, this);
    }

    @Override
    public void showTwitterPage(Bundle args, String pageName) {
        router.showTwitterPage(args, pageName, this);
    }

    @Override
    public void showWebPage(Bundle args, String pageName) {
        router.showWebPage(args, pageName, this);
    }

    @Override
    public void showPDFPage(Bundle args, String pageName) {
        router.showWebPage(args, pageName, this);
    }

    @Override
    public void showArticlePage(Bundle args, String pageName) {
        router.showArticlePage(args, pageName, this);
    }

    @Override
    public void showCategoriesPage(Bundle args, String pageName) {
        router.showCategoriesPage(args, pageName, this);
    }

    @Override
    public void showLivestreamPage(Bundle args, String pageName) {
        router.showLivestreamPage(args, pageName, this);
    }

    @Override
    public void popPageOrShowHome() {
        // When nothing is left to pop, the tiled home page is shown under the tag Home with no
        // arguments.
        if (!router.popPage(this)) router.showPage(TiledHomeFragment.class, "Home", null, this);
    }

    @Override
    public void hideMenu() {
        // Closes the nav list without changing the page.
        navList.setVisibility(View.GONE);
    }

    @Override
    public void showUploadFailedDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.uploadFailed).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showAlertDataFailedDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.alertDataFailed).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showStoragePreferenceDialog() {
        // A new ConsentManager each time, handed to the dialogue that both fragment listeners
        // below wrap.
        StoragePreferenceDialogue dialogue = new StoragePreferenceDialogue(this, new ConsentManager(this), null);
        ConsentCategoryDialogFragment fragment = new ConsentCategoryDialogFragment();
        // Both listener fields are set before show, so they are in place when the fragment
        // appears.
        fragment.a = new DelegatingListener(dialogue, 0x0018);
        fragment.b = new StoragePreferenceListener(dialogue);
        fragment.show(getSupportFragmentManager(), ConsentCategoryDialogFragment.TAG);
    }
}
