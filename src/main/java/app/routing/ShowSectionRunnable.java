/*
 * Opens one of five section views through router.showPage, each given the same caller-supplied
 * title and Bundle. The index picks the view class: 0 Twitter, 1 web, 2 article pager, 3
 * livestreams, and any other value the categories view.
 */
package app.routing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.views.rss.LivestreamsView;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.TabletWebView;

public final class ShowSectionRunnable implements Runnable {
    public final int pageIndex;
    public final ApplicationRouter router;
    public final String title;
    public final Bundle args;
    public final AppCompatActivity activity;

    /**
     * The index is the last constructor argument but is stored first, and the title and args are
     * kept as passed for the later showPage call.
     */
    public ShowSectionRunnable(ApplicationRouter router, String title, Bundle args, AppCompatActivity activity, int pageIndex) {
        this.pageIndex = pageIndex;
        this.router = router;
        this.title = title;
        this.args = args;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int pageIndex = this.pageIndex;
        AppCompatActivity activity = this.activity;
        Bundle args = this.args;
        String title = this.title;
        ApplicationRouter router = this.router;
        // The order of the cases fixes the index mapping, so renumbering them changes which view
        // every existing caller opens.
        switch (pageIndex) {
            case 0:
                router.showPage(TabletTwitterView.class, title, args, activity);
                return;
            case 1:
                router.showPage(TabletWebView.class, title, args, activity);
                return;
            case 2:
                router.showPage(TabletArticlesViewPager.class, title, args, activity);
                return;
            case 3:
                router.showPage(LivestreamsView.class, title, args, activity);
                return;
            default:
                // Any index outside 0 to 3, including negatives, opens the categories view instead
                // of failing.
                router.showPage(TabletCategoriesView.class, title, args, activity);
                return;
        }
    }
}
