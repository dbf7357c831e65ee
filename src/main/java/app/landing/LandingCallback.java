package app.landing;

import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;

/**
 * Runnable posted from the landing screen; action picks between beginning startup and leaving for
 * tabIntent.
 */
public final class LandingCallback implements Runnable {
    // Selects which branch of run() is taken.
    public final int action;
    public final LandingPageActivity activity;

    public LandingCallback(LandingPageActivity landingPageActivity, int action) {
        this.action = action;
        this.activity = landingPageActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        LandingPageActivity landingPageActivity = this.activity;
        // Only 0 begins startup; every other value takes the navigation branch.
        switch (action) {
            case 0:
                landingPageActivity.startupController.beginStartup();
                return;
            default:
                landingPageActivity.startActivity(landingPageActivity.tabIntent);
                landingPageActivity.finish();
                // Zero animations on both sides make the handoff instant; this is called right
                // after startActivity and finish.
                landingPageActivity.overridePendingTransition(0, 0);
                return;
        }
    }
}
