package com.bradanor.mobilemet.views.rss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.activities.TabletArticlesActivity;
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

@RunWith(RobolectricTestRunner.class)
public class TabletCategoriesViewTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void theFeedPageListsTheServersArticlesAndTheArticlePageOpensFromATap() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        activity.navItemAdapter.onPageSelected("News", TabController.TabType.STD_RSS);
        Intent refresh;
        while (!(refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(FeedService.class.getName())) ;
        Robolectric.buildService(FeedService.class, refresh).create().get().onHandleIntent(refresh);
        RecyclerView[] found = new RecyclerView[1];
        AppStart.waitUntil(() -> (found[0] = activity.findViewById(R.id.categoriesViewList)) != null && found[0].getAdapter().getItemCount() == 2);
        RecyclerView list = found[0];
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        FragmentActivity articles = Robolectric.buildActivity(TabletArticlesActivity.class, intent).setup().get();
        RSSArticleView[] page = new RSSArticleView[1];
        AppStart.waitUntil(() -> {
            for (Fragment f : articles.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
                if (f.isResumed()) page[0] = (RSSArticleView) f;
            return page[0] != null;
        });
        assertEquals("https://news.example/clean-up", shadowOf(page[0].webview).getLastLoadDataWithBaseURL().baseUrl);
    }
}
