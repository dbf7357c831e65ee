/*
 * Drives the tablet RSS page through Robolectric, with openGrid requesting a feed sub tab, running
 * the feed service by hand and waiting for the categories grid to fill. One test taps an article
 * row and follows the queued intent into the articles activity to see which link its web view
 * loaded. The other plays a row's video and asks for picture-in-picture while the app-op is
 * refused. It then checks that coming back from the settings screen still starts the video in
 * picture-in-picture.
 */
package com.bradanor.mobilemet.views.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.activities.TabletArticlesActivity;
import com.bradanor.mobilemet.activities.VideoActivity;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.views.RSSArticleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TabletCategoriesViewTest {
    @Rule public final ServerRule stub = new ServerRule();

    /** The grid of the page's sub tab, filled from the stand-in server's feed, laid out. */
    private static RecyclerView openGrid(MobileMetActivity activity, int subTab, int rows) throws Exception {
        activity.navItemAdapter.onTabRequested(TabController.TabType.STD_RSS, subTab);
        // Started services are taken off the shadow application's queue until the FeedService one
        // is reached, and any others before it are dropped. An empty queue gives null and the loop
        // then throws.
        Intent refresh;
        while (!(refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(FeedService.class.getName())) ;
        // Robolectric does not run a started service by itself, so the intent is built into a
        // FeedService and handed to onHandleIntent on the test thread.
        Robolectric.buildService(FeedService.class, refresh).create().get().onHandleIntent(refresh);
        RecyclerView[] found = new RecyclerView[1];
        // The wait needs both the list view and the expected row count, e.g. two rows for sub tab
        // 0, so a half-loaded feed does not pass.
        AppStart.waitUntil(() -> (found[0] = activity.findViewById(R.id.categoriesViewList)) != null && found[0].getAdapter().getItemCount() == rows);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        found[0].measure(0, 0);
        found[0].layout(0, 0, 480, 800);
        return found[0];
    }

    @Test
    public void theFeedPageListsTheServersArticlesAndTheArticlePageOpensFromATap() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        RecyclerView list = openGrid(activity, 0, 2);

        // Position 1 is the second article, whose link the final assertion expects.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // setup() takes the activity built from the tap's intent through create, start and resume
        // so its fragments attach.
        FragmentActivity articles = Robolectric.buildActivity(TabletArticlesActivity.class, intent).setup().get();
        RSSArticleView[] page = new RSSArticleView[1];
        // Article pages are child fragments of the first top-level fragment, and the resumed one
        // is taken as the page on screen.
        AppStart.waitUntil(() -> {
            for (Fragment f : articles.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
                if (f.isResumed()) page[0] = (RSSArticleView) f;
            return page[0] != null;
        });
        assertEquals("https://news.example/clean-up", shadowOf(page[0].webview).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void backFromThePipPermissionScreenThePlayingVideoGoesToPip() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        RecyclerView list = openGrid(activity, 1, 1);
        NewsHolder row = (NewsHolder) list.findViewHolderForAdapterPosition(0);
        // the row's HLS video plays in place
        row.itemView.performClick();
        // Playback state lives in the adapter, so the wait ends when the adapter names this holder
        // as the one playing.
        AppStart.waitUntil(() -> ((NewsAdapter) list.getAdapter()).currentPlayingHolder == row);

        // The device claims picture-in-picture support but the op is ignored, so the button has to
        // ask for the settings screen instead of entering the mode.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        row.onPipButtonClick();
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", permission.intent.getAction());
        // The op is allowed before a cancelled result comes back, so the grant is expected to be
        // read again from AppOpsManager rather than taken from the result code.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);

        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // A missing extra reads as false and fails the check.
        assertTrue(video.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, false));
    }
}
