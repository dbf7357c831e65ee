package app.weather;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.utils.RCValues;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * When the interstitial closes (or cannot show), the waiting callback runs and the next ad is
 * loaded.
 */
public final class AdDismissCallback extends FullScreenContentCallback {
    public final RCValues values;
    public final AppCompatActivity activity;

    public AdDismissCallback(RCValues values, AppCompatActivity activity) {
        this.values = values;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        finished();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        finished();
    }

    private void finished() {
        values.interstitialShowing = false;
        values.interstitialAd = null;
        values.runPendingCallback();
        values.loadInterAdIfNotLoad(activity);
    }
}
