/*
 * Drives LandingPageActivity under Robolectric, with ServerRule answering the network calls. Three
 * of the tests launch the app through AppStart and then check back navigation, a second landing
 * intent that carries a tab extra, and a push intent that leads through FeedService to an article
 * page. The fourth test runs LandingPageDownloadController on its own and counts its completion
 * callbacks. Work that finishes on other threads is waited on, either by idling the main looper in
 * short steps or by polling through AppStart.waitUntil.
 */
package com.bradanor.mobilemet.modules.intro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.controllers.LandingPageDownloadController;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.views.RSSArticleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The landing page hands off to the main screen, passes tab requests on and opens pushed articles. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {
    /**
     * The field is per test instance, so each test runs with its own ServerRule.
     */
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void backFromHomeLeavesTheApp() throws Exception {
        // run(true) returns the main activity, and AppStart.landing holds the landing activity.
        // Both finishing means back on the home screen closes the task instead of returning to the
        // landing page.
        Activity main = AppStart.run(true);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(AppStart.landing.isFinishing());
    }

    @Test
    public void aTabRequestToTheRunningAppOpensOneMainScreen() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        Intent request = new Intent(RuntimeEnvironment.getApplication(), LandingPageActivity.class).putExtra("tab", "STD_FORECAST");
        Activity landing = Robolectric.buildActivity(LandingPageActivity.class, request).setup().get();
        // Fifty rounds of 200 ms looper time and a 20 ms real sleep give about ten seconds of
        // virtual time and one second of wall time, so both posted runnables and background
        // threads can advance.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(landing.isFinishing());
        // No started activity means the request went to the main screen that was already running
        // instead of opening a second one.
        assertNull(shadowOf(landing).getNextStartedActivity());
        // The STD_FORECAST extra must end on the forecast fragment, which is read through the
        // router's current view tag.
        assertEquals("ForecastViewFragment", main.router.getCurrentView().tag);
    }

    @Test
    public void uiAndProductsBeforeTheSplashCompleteOnce() throws Exception {
        LandingPageDownloadController downloads = new LandingPageDownloadController();
        // The one-element array lets the lambda change the count. Exactly one completion must fire
        // even though both conditions have been met.
        int[] complete = {0};
        downloads.delegate = () -> complete[0]++;
        downloads.uiLoaded = true;
        downloads.productsDownloaded();
        // The secondary splash download finishes asynchronously, so waitUntil polls for it before
        // the count is read.
        AppStart.waitUntil(downloads::isSecondarySplashDownloaded);
        assertEquals(1, complete[0]);
    }

    @Test
    public void anArticlePushShowsItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the extras a notification tap sets (tab, deepLink, openedFromPush,
        // pushLocationText), plus dataID and dataURL, which name the article.
        Intent push = new Intent(app, LandingPageActivity.class).putExtra("tab", "STD_RSS_ARTICLE").putExtra("dataID", "1")
                .putExtra("dataURL", "https://news.example/clean-up").putExtra("deepLink", true).putExtra("openedFromPush", true)
                .putExtra("pushLocationText", "Storm damage clean-up begins");
        MobileMetActivity main = (MobileMetActivity) AppStart.run(push);
        Intent refresh;
        // Drains the recorded service starts until FeedService appears and skips any others the
        // launch started. A null result means it was never started.
        do refresh = shadowOf(app).getNextStartedService();
        while (refresh != null && !refresh.getComponent().getClassName().equals(FeedService.class.getName()));
        assertNotNull("the feed is not fetched", refresh);
        // Robolectric only records started services, so the feed fetch is run here by hand with
        // the same intent.
        Robolectric.buildService(FeedService.class, refresh).create().get().onHandleIntent(refresh);
        RSSArticleView[] page = new RSSArticleView[1];
        // Polls the child fragments of the pager in view_frame for the resumed one. The cast fails
        // the test if that page is not an RSSArticleView.
        AppStart.waitUntil(() -> {
            Fragment pager = main.getSupportFragmentManager().findFragmentById(R.id.view_frame);
            if (pager != null) for (Fragment f : pager.getChildFragmentManager().getFragments())
                if (f.isResumed()) page[0] = (RSSArticleView) f;
            return page[0] != null;
        });
        // The web view's base URL must be the dataURL link, which proves the pushed article was
        // shown and not some other item.
        assertEquals("https://news.example/clean-up", shadowOf(page[0].webview).getLastLoadDataWithBaseURL().baseUrl);
    }
}
