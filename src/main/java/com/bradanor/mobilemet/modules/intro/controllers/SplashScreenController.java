/*
 * Times the splash screen. The constructor restores whether the splash was already shown and sets
 * the image; onResume schedules displayedTask after DISPLAY_TIME; splashDisplayed marks the splash
 * shown and notifies the delegate. onPause and onStop drop the pending task, so a screen sent to
 * the background mid-wait starts the full wait again on its next resume. Only splashShown goes
 * into saved state; cancelled lives in memory only.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bradanor.mobilemet.Controllers.ActivityController;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;

/**
 * Shows the splash image (a downloaded secondary splash when there is one) for DISPLAY_TIME and
 * then tells the delegate. A recreated activity that already showed it does not show it again.
 */
public class SplashScreenController implements ActivityController {
    static final String SPLASH_SHOWN = "splashShown";
    /**
     * Milliseconds, as postDelayed expects.
     */
    static final int DISPLAY_TIME = 2000;

    public SplashScreenControllerListener delegate;
    public boolean splashShown;
    public boolean cancelled = false;
    /**
     * Bound to the main looper so the delegate is called on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable displayedTask = this::splashDisplayed;

    public SplashScreenController(Bundle savedInstanceState, Activity activity, ImageView imageView) {
        // False when there is no saved state, so a fresh launch starts with the splash unshown.
        splashShown = savedInstanceState != null && savedInstanceState.getBoolean(SPLASH_SHOWN);
        Bitmap splash = Util.load_random_splash_screen();
        if (splash != null) imageView.setImageBitmap(splash);
        else imageView.setImageResource(R.drawable.splash);
    }

    public final void splashDisplayed() {
        splashShown = true;
        if (delegate != null) delegate.splashScreensDisplayed();
    }

    public boolean didShowSplashScreen() {
        return splashShown || cancelled;
    }

    public void cancelSplashDisplay() {
        handler.removeCallbacks(displayedTask);
        cancelled = true;
    }

    public void saveInstance(Bundle outState) {
        outState.putBoolean(SPLASH_SHOWN, splashShown);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(displayedTask);
    }

    @Override
    public void onResume() {
        // Skipped once splashDisplayed or cancelSplashDisplay has run.
        if (!didShowSplashScreen()) handler.postDelayed(displayedTask, DISPLAY_TIME);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(displayedTask);
    }
}
