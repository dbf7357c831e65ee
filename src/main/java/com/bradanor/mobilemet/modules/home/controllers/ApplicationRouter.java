/*
 * Routes navigation inside one activity and keeps the back stack and the page on screen. Most page
 * requests become runnables that go through showAd, which runs them at once on first boot and
 * otherwise hands them to RCValues for an interstitial. Displaying a fragment ends in navigateTo,
 * which updates the stack and currentItem, swaps the fragment in R.id.view_frame, logs analytics
 * and sets the action bar title. saveInstanceState writes the current item, the stack and a
 * timestamp. The constructor reads them back into the saved fields, and restoreView must then be
 * called to adopt them, which it does only within an hour.
 */
package com.bradanor.mobilemet.modules.home.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.activities.VideoActivity;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.config.models.pages.CategoriesPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.ExtAppPageModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.pages.RSSArticlePageModel;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;
import com.bradanor.mobilemet.modules.home.models.BackStackItem;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.utils.RCValues;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.ArrayList;

import app.routing.ShowForecastOrAlertsRunnable;
import app.routing.ShowMapOrArticlesRunnable;
import app.routing.ShowSectionRunnable;
import app.routing.DispatchRunnable;

/**
 * This class routes, and contains the backstack and current view.
 */
public class ApplicationRouter {
    /**
     * Bundle keys shared with page fragments; navigateTo copies SUB_TAB_PAGE and NAV_SCROLL into
     * the new fragment's initial arguments.
     */
    public static final String PAGE_ID = "page_id";
    public static final String SUB_TAB_PAGE = "sub_tab_page";
    public static final String NAV_SCROLL = "NAV_SCROLL";

    /**
     * History with the oldest entry first and the page on screen last; navigateTo moves a
     * revisited item to the end instead of adding it twice, using BackStackItem.equals.
     */
    public final ArrayList<BackStackItem> backStack = new ArrayList<>();
    /**
     * Stack read from saved state; it has no effect until restoreView copies it into backStack.
     */
    public ArrayList<BackStackItem> savedBackStack = null;

    @Nullable
    public BackStackItem currentItem = null, savedItem = null;
    /**
     * Milliseconds at save time, read from the saved bundle; restoreView rejects saved state older
     * than one hour past this.
     */
    public long viewSaveTime = 0;

    public final DisplayMode displayMode;

    public ApplicationRouter(DisplayMode displayMode, Bundle savedInstanceState) {
        this.displayMode = displayMode;
        // The constructor only reads saved values into the saved fields and never shows anything,
        // so restoreView must follow for them to take effect; the keys match those in
        // saveInstanceState.
        if (savedInstanceState != null) {
            BackStackItem savedView = savedInstanceState.getParcelable("currentView");

            savedItem = savedView;
            savedBackStack = savedInstanceState.getParcelableArrayList("backStack");
            viewSaveTime = savedInstanceState.getLong("viewSaveTime");
        }
    }

    /**
     * returns false if there is no previous page to go back to
     */
    public boolean popPage(AppCompatActivity activity) {
        int backStackCount = backStack.size();

        // With one entry there is only the page on screen and nothing beneath it, so an empty or
        // single-item stack cannot go back.
        if (backStackCount <= 1) {
            return false;
        }

        // The previous entry is read before the top is removed; with [A, B, C], previousView is B
        // and the stack becomes [A, B].
        BackStackItem previousView = backStack.get(backStackCount - 2);

        backStack.remove(backStackCount - 1);

        // The pop itself happens at once, but displaying previousView is deferred through showAd
        // and may follow an interstitial.
        showAd(activity, new DispatchRunnable(this, 0, previousView, activity));

        return true;
    }

    /**
     * returns true if the view was restored
     */
    public boolean restoreView() {
        long currentTime = System.currentTimeMillis();
        // 1000 * 60 * 60 ms is one hour; older state is ignored and false is returned, and with no
        // saved bundle savedItem is null so this also returns false.
        if (savedItem != null && currentTime < viewSaveTime + 1000 * 60 * 60) {
            // The live stack is replaced only when a saved list came back; otherwise its current
            // entries stay.
            if (savedBackStack != null) {
                backStack.clear();
                backStack.addAll(savedBackStack);
            }

            currentItem = savedItem;
            // Clearing savedItem makes restoration one-shot, so a second call returns false.
            savedItem = null;

            return true;
        }
        return false;
    }

    /**
     * update the bundle with the current and backstack items
     */
    public void saveInstanceState(Bundle state) {
        // Nothing is written until a page has been shown, so a later restore finds no currentView
        // and restoreView returns false.
        if (currentItem != null) {
            state.putParcelable("currentView", currentItem);
            state.putParcelableArrayList("backStack", backStack);
            state.putLong("viewSaveTime", System.currentTimeMillis());
        }
    }

    /**
     * Runs the runnable directly on first boot, otherwise through an interstitial ad
     */
    public void showAd(AppCompatActivity activity, Runnable runnable) {
        // An interstitial load is requested on every routed navigation, including first boot.
        RCValues.getInstance().loadInterAdIfNotLoad(activity);
        // On first boot the flag is cleared both in memory and in the "settings" preferences, so
        // only the first routed navigation skips RCValues; apply() writes the preference
        // asynchronously.
        if(SybeMexApplication.isFirstBoot) {
            SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirstBoot", false);
            editor.apply();
            SybeMexApplication.isFirstBoot = false;
            runnable.run();
        } else {
            // From here RCValues decides when the runnable runs, so navigation is not guaranteed
            // to finish before this method returns.
            RCValues.getInstance().showInterAd(activity, 10L, runnable);
        }
    }

    /**
     * Shows a page to display a RSS article
     */

    public void showRSSArticlePage(String url, String id, AppCompatActivity activity) {
        SybeMexConfig config = SybeMexApplication.getInstance().config;

        // An unknown feed id falls back to the tiled home page through showPage, with no ad.
        FeedConfigModel feed = config.feedConfigMap.get(id);
        if (feed == null) {
            showPage(TiledHomeFragment.class, "Home", null, activity);
            return;
        }

        // The article is described by the feed's numeric id and the article URL, with item set to
        // -1.
        Bundle arguments = new Bundle();
        arguments.putLong("feed", feed._id);
        arguments.putString("dataURL", url);
        arguments.putLong("item", -1);

        Bundle bun = new Bundle();
        bun.putBundle("fragmentArgs", arguments);

        // The feed refresh starts here, before showAd, so it is not held back by the ad path.
        FeedService.refresh(activity.getApplicationContext());
        Runnable showArticlePageRunnable = new ShowMapOrArticlesRunnable(this, arguments, activity, 1);
        showAd(activity, showArticlePageRunnable);
    }

    /**
     * Shows a page to display an article
     */
    public void showArticlePage(Bundle args, String title, AppCompatActivity activity) {
        // The section pages differ only in the mode number given to ShowSectionRunnable: twitter
        // 0, web 1, article 2, livestream 3, categories 4.
        Runnable runnable = new ShowSectionRunnable(this, title, args, activity, 2);
        showAd(activity, runnable);
    }

    /**
     * Routes a twitter section through showAd with mode 0.
     */
    public void showTwitterPage(Bundle args, String title, AppCompatActivity activity) {
        Runnable runnable = new ShowSectionRunnable(this, title, args, activity, 0);
        showAd(activity, runnable);
    }

    /**
     * Routes a categories section through showAd with mode 4.
     */
    public void showCategoriesPage(Bundle args, String title, AppCompatActivity activity) {
        Runnable runnable = new ShowSectionRunnable(this, title, args, activity, 4);
        showAd(activity, runnable);
    }

    /**
     * Routes a livestream section through showAd with mode 3.
     */
    public void showLivestreamPage(Bundle args, String title, AppCompatActivity activity) {
        Runnable runnable = new ShowSectionRunnable(this, title, args, activity, 3);
        showAd(activity, runnable);
    }

    /**
     * Routes a web section through showAd with mode 1; deep links pass a null title here.
     */
    public void showWebPage(Bundle args, String title, AppCompatActivity activity) {
        Runnable runnable = new ShowSectionRunnable(this, title, args, activity, 1);
        showAd(activity, runnable);
    }

    @SuppressWarnings("ConstantConditions")
    public void showDeepLinkPage(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }

        // Reads the "tab", "dataID" and "dataURL" extras from the launching intent and dispatches
        // by comparing tab with TabController.TabType names.
        final Intent intent = activity.getIntent();
        String tab = intent.getStringExtra("tab");
        String dataID = intent.getStringExtra("dataID");
        String dataURL = intent.getStringExtra("dataURL");
        Bundle args = new Bundle();

        // A missing tab extra leaves the deep link unhandled, with no navigation and no ad.
        if (tab == null) {
            return;
        }

        // Forecast, alerts and any unrecognised tab all use ShowForecastOrAlertsRunnable, with
        // modes 0, 1 and 2.
        if (tab.equals(TabController.TabType.STD_FORECAST.toString())) {
            Runnable showForecastPageRunnable = new ShowForecastOrAlertsRunnable(this, activity, 0);
            showAd(activity, showForecastPageRunnable);
        } else if (tab.equals(TabController.TabType.STD_MAP.toString())) {
            // The map page gets the pushLocationUuid extra, which is null when the intent lacks
            // it.
            String pushLocationUuid = intent.getStringExtra("pushLocationUuid");

            args.putString("pushLocationUuid", pushLocationUuid);

            Runnable showPageRunnable = new ShowMapOrArticlesRunnable(this, args, activity, 0);
            showAd(activity, showPageRunnable);
        } else if (tab.equals(TabController.TabType.STD_WEB.toString())) {
            args.putString("url", dataURL);
            showWebPage(args, null, activity);
        } else if (tab.equals(TabController.TabType.STD_EXTWEB.toString())) {
            args.putString("url", dataURL);
            showWebPage(args, null, activity);
        } else if (tab.equals(TabController.TabType.STD_RSS.toString())) {
            SybeMexConfig config = SybeMexApplication.getInstance().config;
            FeedConfigModel feed = config.feedConfigMap.get(dataID);

            // Find a categories page that contains the feed with the given ID
            CategoriesPageModel page = null;
            if (feed != null) {
                // The page list is scanned while holding the config lock, so it is consistent with
                // other code that synchronizes on config.
                synchronized (config) {
                    for (PageModel curPage : config.pages) {
                        if (curPage instanceof CategoriesPageModel &&
                                ((CategoriesPageModel) curPage).hasFeed(feed)) {
                            page = (CategoriesPageModel) curPage;
                            break;
                        }
                    }
                }
            }

            // With no URL or no known feed the deep link falls back to home; page may still be
            // null past this check.
            if (dataURL == null || feed == null) {
                showPage(TiledHomeFragment.class, "Home", null, activity);
            } else {

                // A URL containing ".m3u8", ".mp4" or ".3gp" whose feed belongs to a categories
                // page opens that page with the item's URL. Anything else, including a video with
                // no owning page, opens as a standalone article with an empty title. For example,
                // ".../clip.mp4" in page P sets PAGE_ID to config.getPageId(P).
                if (page != null && (dataURL.contains(".m3u8") || dataURL.contains(".mp4") || dataURL.contains(".3gp"))) {
                    args.putInt(PAGE_ID, config.getPageId(page));
                    args.putLong("feed", feed._id);
                    args.putString("title", page.title);
                    args.putString("dataURL", dataURL);

                    FeedService.refresh(activity.getApplicationContext());
                    showCategoriesPage(args, page.title, activity);
                } else {
                    args.putLong("feed", feed._id);
                    args.putString("dataURL", dataURL);

                    FeedService.refresh(activity.getApplicationContext());
                    showArticlePage(args, "", activity);
                }
            }

        } else if (tab.equals(TabController.TabType.STD_RSS_ARTICLE.toString())) {
            // RSS article links resolve their feed by dataID and fall back to home when it is
            // unknown.
            showRSSArticlePage(dataURL, dataID, activity);
        } else if (tab.equals(TabController.TabType.STD_UGC.toString())) {
            // Nothing to show for user generated content links
        } else if (tab.equals(TabController.TabType.STD_ALERTS.toString())) {
            Runnable showAlertsPageRunnable = new ShowForecastOrAlertsRunnable(this, activity, 1);
            showAd(activity, showAlertsPageRunnable);
        } else {
            Runnable showPageRunnable = new ShowForecastOrAlertsRunnable(this, activity, 2);
            showAd(activity, showPageRunnable);
        }
    }

    /**
     * Builds arguments for a nav tab, then picks one of three outcomes from displayMode: a
     * fragment shown through navigateTo, an external app for ExtAppPageModel, or an activity from
     * an intent factory; when none applies nothing happens.
     */
    public void showPage(int pageID, NavTab page, int subTabPage, MobileMetActivity activity) {

        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt(PAGE_ID, pageID);
        args.putInt(SUB_TAB_PAGE, subTabPage);

        // RSS article pages get their feed id and item 1 before page.addToBundle, so any keys of
        // the same name that addToBundle writes replace these.
        if (page instanceof RSSArticlePageModel) {
            args.putLong("feed", ((RSSArticlePageModel) page).feed._id);
            args.putLong("item", 1);
        }
        page.addToBundle(args);

        TabController.TabType tab = page.getType();

        Class<? extends Fragment> displayClass = displayMode.getDisplayClass(tab, activity.getApplicationContext());
        if (displayClass != null) {
            // A web page whose URL contains ".pdf" always goes through showAd, even when returning
            // from picture-in-picture.
            if (displayClass.getSimpleName().equals("WebPageView") && args.getString("url").contains(".pdf")) {
                Runnable showPdfPageRunnable = () -> showPage(displayClass, page.getTitle(), args, activity);
                showAd(activity, showPdfPageRunnable);
            } else {
                // When a picture-in-picture return is pending, interstitial loading is stopped and
                // the page is shown directly, with no ad.
                if (activity.getNavigateFromPip() != null) {
                    RCValues.getInstance().stopInterAdLoading();
                    showPage(displayClass, page.getTitle(), args, activity);
                } else {
                    Runnable showPageRunnable = () -> showPage(displayClass, page.getTitle(), args, activity);
                    showAd(activity, showPageRunnable);
                }
            }

        } else if (page instanceof ExtAppPageModel) {
            Util.toExtApp(activity, ((ExtAppPageModel) page)._package);
        } else {
            // Tabs with no fragment class that are not external apps start a separate activity; a
            // null factory leaves the tap ignored.
            TabIntentFactory factory = displayMode.getIntentFactory(page.getType());
            if (factory != null) {
                Intent intent = factory.getIntent(args, activity.getApplicationContext());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Forces a page with the given title and bundle to display
     */
    public boolean showPage(Class<? extends Fragment> displayClass, String title, Bundle args, AppCompatActivity activity) {
        // The class's full name is used to instantiate the fragment and its simple name as the
        // fragment tag.
        return navigateTo(displayClass.getName(), displayClass.getSimpleName(), title, args, true, activity);
    }

    /**
     * Forces a page with the given title and bundle to display
     */
    public final boolean navigateTo(String className, String name, String title, Bundle args, boolean addToStack, AppCompatActivity activity) {
        // Returns false only for a null activity or when the fragment can't be instantiated; in
        // every other case it returns true, including when the page is already current.
        if (activity == null) {
            return false;
        }

        BackStackItem newItem = new BackStackItem(className, name, title, args);

        // If the navigation is coming from pip video with tablet categories or home tab, then no need go back to pip view
        VideoActivityHelper.NavigateModel navigateFromPip = null;
        // A pending picture-in-picture return is cleared once the user reaches its origin, matched
        // by title and by either the home tiles (STD_TILES) or tablet categories (STD_RSS). The
        // local navigateFromPip keeps its value, so the release check below still sees it.
        if  (activity instanceof MobileMetActivity) {
            navigateFromPip = ((MobileMetActivity) activity).getNavigateFromPip();
            if (navigateFromPip != null) {
                boolean flag = (newItem.className.contains("TiledHomeFragment") && navigateFromPip.getTabType() == TabController.TabType.STD_TILES) ||
                        (newItem.className.contains("TabletCategories") && navigateFromPip.getTabType() == TabController.TabType.STD_RSS);
                if (newItem.title.equals(navigateFromPip.getTitle()) && flag) {
                    ((MobileMetActivity) activity).clearNavigateFromPip();
                }
            }
        }

        // The player-release flag is false only for the home tiles and tablet categories
        // destinations, and true for every other page.
        VideoActivityHelper.INSTANCE.setNeedReleasePlayer(!(newItem.className.contains("TiledHomeFragment") || newItem.className.contains("TabletCategories")));
        if (addToStack) {
            // Going to the page already on screen returns true at once, with no fragment work,
            // analytics or title update.
            if (newItem.equals(currentItem)) {
                return true;
            }

            // Removing before adding keeps each page in the stack once and moves it to the top;
            // going to A from [A, B, C] gives [B, C, A].
            backStack.remove(newItem);
            backStack.add(newItem);
        }

        // The player is released when switching pages, except when going from home tiles to tablet
        // categories, while VideoActivity is active, or when a picture-in-picture return was
        // pending on entry.
        if (currentItem != null && (!newItem.equals(currentItem) &&
                !(currentItem.className.contains("TiledHomeFragment") && newItem.className.contains("TabletCategories"))) &&
                !VideoActivity.Companion.getIsActive() &&
                (navigateFromPip == null)) {
            SybeMexApplication.getInstance().getPlayerHelper().release();
        }

        // currentItem and the stack point to the new page before the fragment is built, so they
        // stay updated even if instantiation fails below.
        currentItem = newItem;

        // On phones, web pages follow the sensor and other pages ignore it; in tablet mode the
        // orientation request is left untouched.
        if (!activity.getResources().getBoolean(R.bool.tablet_mode)) {
            if (!className.contains("Web"))
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Fragments are tagged by simple class name, so an earlier instance of the same class is
        // found here and can be reused.
        Fragment currentFragment = fragmentManager.findFragmentByTag(name);

        // Web views log "<title>_Clicked" with spaces turned into underscores ("Radar Map" gives
        // "Radar_Map_Clicked"), or "Web_Page_Clicked" when there is no title. A screenView event
        // then follows, carrying the URL when one is set.
        if (className.contains("WebPageView")) {
            Bundle parms = new Bundle();
            Bundle firebase = new Bundle();
            if (args.getString("url") != null) {
                parms.putString("url", args.getString("url"));
                firebase.putString("url", args.getString("url"));
            }

            if (title != null) {
                AnalyticsManager.getInstance().logEvent(title.replace(" ", "_") + "_Clicked", parms);
            } else {
                AnalyticsManager.getInstance().logEvent("Web_Page_Clicked", parms);
            }

            firebase.putString("screenName", "webPageViewed");
            firebase.putString("gaSessionId", "idPlaceholder");
            firebase.putString("firebaseScreenClass", "webPageViewed");
            firebase.putString("deviceId", BaronForecast.getInstance().getSubscriptionID());

            AnalyticsManager.getInstance().logEvent("screenView", firebase);
        }

        // RSS article and tablet categories pages, or a missing fragment, always get a new
        // instance. A found but detached fragment is put back with replace and is not rebuilt. A
        // fragment that is already added stays in place and only has its arguments merged below.
        if (className.contains("RSSArticleView") || className.contains("TabletCategories") || currentFragment == null || !currentFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            if (className.contains("RSSArticleView") || className.contains("TabletCategories") || currentFragment == null) {

                // Event names turn spaces into underscores, while screenName and
                // firebaseScreenClass drop spaces entirely ("Radar Map" gives "RadarMap").
                if (title != null) {
                    AnalyticsManager.getInstance().logEvent(title.replace(" ", "_") + "_Clicked", null);
                    bundle.putString("screenName", title.replace(" ", ""));
                    bundle.putString("firebaseScreenClass", title.replace(" ", ""));
                } else {
                    AnalyticsManager.getInstance().logEvent("RSS_Item_Clicked", null);
                    bundle.putString("screenName", "rssItemClicked");
                    bundle.putString("firebaseScreenClass", "rssItemClicked");
                }

                bundle.putString("gaSessionId", "idPlaceholder");
                bundle.putString("deviceId", BaronForecast.getInstance().getSubscriptionID());

                AnalyticsManager.getInstance().logEvent("screenView", bundle);

                try {
                    // The fragment is built by class name through the fragment factory; on failure
                    // the error is logged and false is returned.
                    currentFragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), className);
                } catch (Fragment.InstantiationException e) {
                    Logger.eLog("BaronWx:AppRouter", e.getMessage(), e, activity);
                    return false;
                }
                Bundle fragBundle = new Bundle();
                // The initial arguments hold only SUB_TAB_PAGE (when present), the REDIRECTED flag
                // and NAV_SCROLL; the caller's full args are merged after the transaction.
                int subTabPageID = args != null ? args.getInt(ApplicationRouter.SUB_TAB_PAGE, -1) : -1;
                if (subTabPageID != -1) {
                    fragBundle.putInt(ApplicationRouter.SUB_TAB_PAGE, args.getInt(ApplicationRouter.SUB_TAB_PAGE));
                }
                if (className.contains("TabletCategories") && navigateFromPip != null) {
                    fragBundle.putBoolean("REDIRECTED", true);
                }
                // if the nav tab has stored scroll position, then it should scroll to the position
                if (className.contains("TiledHomeFragment") &&
                        navigateFromPip != null &&
                        navigateFromPip.getScroll() != null) {
                    fragBundle.putInt(NAV_SCROLL, navigateFromPip.getScroll());
                }
                currentFragment.setArguments(fragBundle);
            }

            fragmentTransaction.replace(R.id.view_frame, currentFragment, name);
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, and the change may then be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }

        activity.invalidateOptionsMenu();

        if (args != null) {
            // The args are merged into the fragment's existing arguments so a reused fragment sees
            // the new values; fragments implementing Util.PageRefresh are then told to reload.
            currentFragment.getArguments().putAll(args);

            if (currentFragment instanceof Util.PageRefresh)
                ((Util.PageRefresh) currentFragment).refresh();
        }

        // May be null
        if (title == null) {
            // A null title falls back to the app name for the action bar.
            title = activity.getString(R.string.app_name);
        }
        // The custom title layout is set again on every navigation, and its text view shows the
        // title with two leading spaces.
        activity.getSupportActionBar().setCustomView(R.layout.action_bar_title_layout);
        TextView textView = (TextView) activity.findViewById(R.id.action_bar_title);

        if (textView != null)
            textView.setText(String.format("  %s", title));

        return true;
    }

    @Nullable
    public BackStackItem getCurrentView() {
        return currentItem;
    }
}
