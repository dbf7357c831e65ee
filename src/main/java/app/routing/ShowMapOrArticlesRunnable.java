/*
 * Opens either the map page or the article pager through router.showPage, passing the stored
 * Bundle unchanged in both cases.
 */
package app.routing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;

public final class ShowMapOrArticlesRunnable implements Runnable {
    public final int pageIndex;
    public final ApplicationRouter router;
    public final Bundle args;
    public final AppCompatActivity activity;

    public ShowMapOrArticlesRunnable(ApplicationRouter router, Bundle args, AppCompatActivity activity, int pageIndex) {
        this.pageIndex = pageIndex;
        this.router = router;
        this.args = args;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int pageIndex = this.pageIndex;
        AppCompatActivity activity = this.activity;
        Bundle args = this.args;
        ApplicationRouter router = this.router;
        // Only index 0 picks the map, and every other value, including 1 or -1, opens
        // TabletArticlesViewPager.
        switch (pageIndex) {
            case 0:
                router.showPage(MapboxViewFragment.class, "Map", args, activity);
                return;
            default:
                // The article pager is opened with an empty title, while the map page gets the
                // title "Map".
                router.showPage(TabletArticlesViewPager.class, "", args, activity);
                return;
        }
    }
}
