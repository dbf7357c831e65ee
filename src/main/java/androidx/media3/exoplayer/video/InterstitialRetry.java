/*
 * Waits for an interstitial ad by reposting itself on the main handler until the ad is loaded or
 * loading stops.
 */
package androidx.media3.exoplayer.video;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.utils.RCValues;

/**
 * Retry of an interstitial show: shows the ad once it has loaded, waits again while it is still
 * loading, and otherwise goes on without an ad.
 */
public final class InterstitialRetry implements Runnable {
    public final RCValues values;
    public final long delay;
    public final AppCompatActivity activity;

    public InterstitialRetry(RCValues values, long delay, AppCompatActivity activity) {
        this.values = values;
        this.delay = delay;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A loaded ad is shown at once.
        if (values.interstitialAd != null) {
            values.showInterAdNow(activity, values.interstitialAd);
        } else if (values.interstitialLoading) {
            // Reposts this same instance, so it checks again every delay milliseconds while
            // loading goes on.
            values.mainHandler.postDelayed(this, delay);
        } else {
            // With no ad loaded and none loading, the pending callback runs instead of waiting any
            // longer.
            values.runPendingCallback();
        }
    }
}
