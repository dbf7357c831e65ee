/*
 * Opens one of three top-level pages through router.showPage with no arguments: 0 shows the
 * forecast, 1 the alerts inbox, and any other index the tiled home page.
 */
package app.routing;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.fragments.AlertInboxFragment;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.sybemex.forecastsdk.ui.forecast.BSForecastFragment;

public final class ShowForecastOrAlertsRunnable implements Runnable {
    public final int pageIndex;
    public final ApplicationRouter router;
    public final AppCompatActivity activity;

    public ShowForecastOrAlertsRunnable(ApplicationRouter router, AppCompatActivity activity, int pageIndex) {
        this.pageIndex = pageIndex;
        this.router = router;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int pageIndex = this.pageIndex;
        AppCompatActivity activity = this.activity;
        ApplicationRouter router = this.router;
        // Every index other than 0 or 1, negatives included, falls through to Home, so an
        // unexpected value never fails here.
        switch (pageIndex) {
            case 0:
                // Passing null args means the page gets no Bundle, unlike the map and section
                // runnables, which pass theirs on.
                router.showPage(BSForecastFragment.class, "Forecast", null, activity);
                return;
            case 1:
                router.showPage(AlertInboxFragment.class, "Alerts", null, activity);
                return;
            default:
                router.showPage(TiledHomeFragment.class, "Home", null, activity);
                return;
        }
    }
}
