package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.utils.RCValues;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * A Runnable whose kind picks the work. Kind 1 loads the interstitial of the current
 * interstitial configuration into RCValues (first: RCValues, second: the activity).
 */
public final class InstancesFetchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public InstancesFetchTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                RCValues values = (RCValues) first;
                AppCompatActivity activity = (AppCompatActivity) second;
                Context context = activity.getApplicationContext();
                InterstitialAd.load(context, values.interstitialConfig.adUnit, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        values.interstitialAd = interstitialAd;
                        values.interstitialLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger.eLog("RCValues:InterAd", "interstitial failed to load: " + loadAdError.getMessage(), context);
                        values.interstitialAd = null;
                        values.interstitialLoading = false;
                    }
                });
                return;
            }
            default:
                throw new UnsupportedOperationException("InstancesFetchTask kind " + kind);
        }
    }
}
