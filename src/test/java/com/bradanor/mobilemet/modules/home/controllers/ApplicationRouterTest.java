/*
 * Checks main-screen routing by reading the fragment in view_frame. One test requests a different
 * sub-tab of the News page already on screen. Another passes an article link with a feed id that
 * no page has, and expects Home. The last opens the Twitter page and checks the URL its web view
 * loads.
 */
package com.bradanor.mobilemet.modules.home.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.webapi.HostOverride;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pages the main screen routes to: a sub-tab of the page that shows, and the Twitter page. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationRouterTest {
    @Rule public final ServerRule stub = new ServerRule();

    /**
     * Returns whatever currently fills the main content frame, or null before any page is shown.
     */
    private static Fragment shown(MobileMetActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.view_frame);
    }

    @Test
    public void aSubTabOfThePageThatShowsSwitches() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("News", TabController.TabType.STD_RSS);
        // The first News sub-tab carries feed 1.
        AppStart.waitUntil(() -> shown(main) != null && shown(main).requireArguments().getLong("feed") == 1);
        // Sub-tab index 1 maps to feed 2 here, so the index is not the feed id.
        SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_RSS, 1);
        AppStart.waitUntil(() -> shown(main).requireArguments().getLong("feed") == 2);
    }

    @Test
    public void anArticleLinkToAnUnknownFeedShowsHome() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("News", TabController.TabType.STD_RSS);
        AppStart.waitUntil(() -> shown(main) != null && shown(main).requireArguments().getLong("feed") == 1);
        // Feed "99" matches no News page, so the router falls back to TiledHomeFragment.
        main.router.showRSSArticlePage("https://news.example/clean-up", "99", main);
        AppStart.waitUntil(() -> shown(main) instanceof TiledHomeFragment);
    }

    @Test
    public void theTwitterPageLoadsTheConfiguredUrl() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        main.navItemAdapter.onPageSelected("Twitter", TabController.TabType.STD_TWITTER);
        // The wait also needs the web view to exist, because its URL is read only after the view
        // is created.
        AppStart.waitUntil(() -> shown(main) instanceof TabletTwitterView && ((TabletTwitterView) shown(main)).webview != null);
        // The expected URL goes through HostOverride.rewrite, as the loaded one does.
        assertEquals(HostOverride.rewrite("https://twitter.example/mobilemet"), shadowOf(((TabletTwitterView) shown(main)).webview).getLastLoadedUrl());
    }
}
