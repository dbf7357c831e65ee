/*
 * Robolectric tests that start the app through AppStart, select a navigation item, and check which
 * fragment fills view_frame. Each test polls with AppStart.waitUntil rather than asserting at
 * once. The cases cover switching a sub-tab of the RSS page, falling back to home for an article
 * from an unknown feed, the URL the TabletTwitterView loads, and the back history after a web page
 * refresh.
 */
package com.bradanor.mobilemet.modules.home.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.bradanor.webapi.HostOverride;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Pages the main screen routes to: a sub-tab of the page that shows, the Twitter and web pages. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationRouterTest {
    @Rule public final ServerRule stub = new ServerRule();

    /**
     * Returns the fragment currently in view_frame, or null when none is there.
     */
    private static Fragment shown(MobileMetActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.view_frame);
    }

    @Test
    public void aSubTabOfThePageThatShowsSwitches() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        // Selecting News is expected to show the page whose arguments carry feed 1.
        main.navItemAdapter.onPageSelected("News", TabController.TabType.STD_RSS);
        AppStart.waitUntil(() -> shown(main) != null && shown(main).requireArguments().getLong("feed") == 1);
        // Requesting index 1 of the RSS tab is expected to switch the shown page to feed 2.
        SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_RSS, 1);
        AppStart.waitUntil(() -> shown(main).requireArguments().getLong("feed") == 2);
    }

    @Test
    public void anArticleLinkToAnUnknownFeedShowsHome() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("News", TabController.TabType.STD_RSS);
        AppStart.waitUntil(() -> shown(main) != null && shown(main).requireArguments().getLong("feed") == 1);
        // Feed id 99 is not a configured feed, so the router is expected to fall back to
        // TiledHomeFragment.
        main.router.showRSSArticlePage("https://news.example/clean-up", "99", main);
        AppStart.waitUntil(() -> shown(main) instanceof TiledHomeFragment);
    }

    @Test
    public void theTwitterPageLoadsTheConfiguredUrl() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("Twitter", TabController.TabType.STD_TWITTER);
        // Also waits for the webview, because the loaded URL is read from it.
        AppStart.waitUntil(() -> shown(main) instanceof TabletTwitterView && ((TabletTwitterView) shown(main)).webview != null);
        // HostOverride.rewrite is applied to the expected URL too, so the check holds whatever
        // host the rewrite maps to.
        assertEquals(HostOverride.rewrite("https://twitter.example/mobilemet"), shadowOf(((TabletTwitterView) shown(main)).webview).getLastLoadedUrl());
    }

    @Test
    public void aRefreshedWebPageHasNoBackHistoryOnceItsLoadsCommit() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("Traffic", TabController.TabType.STD_WEB);
        AppStart.waitUntil(() -> shown(main) instanceof WebPageView && ((WebPageView) shown(main)).webview != null);
        WebPageView page = (WebPageView) shown(main);
        ShadowWebView web = shadowOf(page.webview);
        // Completes the first load so that refresh starts from a loaded page.
        web.performSuccessfulPageLoadClientCallbacks();
        page.refresh();
        // As on a device, the blank page and the configured page commit after refresh returns.
        web.pushEntryToHistory("about:blank");
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // Runs pending main-thread tasks so the work queued by the pushed entries happens before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HostOverride.rewrite("https://news.example/traffic"), web.getLastLoadedUrl());
        // No back history means the refresh cleared the entries pushed above.
        assertFalse(page.webview.canGoBack());
    }
}
