/*
 * Holds Firebase Remote Config values and runs interstitial ads through one shared instance. The
 * constructor applies the fetch settings and XML defaults, and fetchCloudValues hands the fetch
 * result to a RemoteConfigCompletionListener. loadInterAdIfNotLoad starts loading through a task
 * posted on the main-thread handler. showInterAd checks the configured time or view frequency and
 * then shows the loaded ad, queues a retry or skips the ad. The caller's callback is kept in
 * pendingCallback and is run right away whenever the ad is skipped.
 */
package com.bradanor.mobilemet.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.video.InterstitialRetry;
import androidx.media3.ui.DeviceLoadOrNoOpRunnable;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.InterstitialConfigModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

import app.startup.InstancesFetchTask;

import app.weather.AdDismissCallback;
import app.weather.RemoteConfigCompletionListener;

public class RCValues {

    public final FirebaseRemoteConfig remoteConfig;

    public String appPrimaryColor = "#FBB03B";
    public String interstitialVolumeText = "1.0";

    public String latestVersionNumber = "latestVersionNumberAndroid";

    /**
     * Starts true so the first showInterAd call passes the frequency checks, and showInterAdNow
     * clears it.
     */
    public Boolean forceInterstitial = true;
    /**
     * Set at construction, so time-based gating counts from when the singleton was created until
     * the first ad passes the check.
     */
    public long lastInterstitialAdView = System.currentTimeMillis();
    public int interstitialViewAttemptCount = 0;

    public InterstitialAd interstitialAd = null;
    public boolean interstitialShowing = false;
    public boolean interstitialLoading = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public InterstitialConfigModel interstitialConfig = null;
    public Runnable pendingCallback = null;
    public Runnable loadTimeoutRunnable = new DeviceLoadOrNoOpRunnable(5);
    public Runnable showAdRunnable = new DeviceLoadOrNoOpRunnable(6);

    //singleton shared instance so it's accessible across the app
    public static final RCValues instance = new RCValues();

    public static RCValues getInstance() {
        return instance;
    }

    /**
     * Runs once, when the shared instance is created at class load, and both the settings and the
     * defaults are applied asynchronously.
     */
    public RCValues() {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public interface RCLoadingCompletionHandler {
        void onComplete();
    }
    public void fetchCloudValues(final @NonNull RCLoadingCompletionHandler completionHandler) {
        remoteConfig.fetch(3600).addOnCompleteListener(new RemoteConfigCompletionListener(this, completionHandler));
    }

    public String getAppPrimaryColor() { return appPrimaryColor;}
    public String getLatestVersionNumber(){ return latestVersionNumber; }


    public float getInterstitialAdVolume() {
        // An empty string gives 1.0f; otherwise the text is parsed, so "0.5" gives 0.5f and
        // non-numeric text throws NumberFormatException.
        return interstitialVolumeText.isEmpty() ? 1.0f : Float.parseFloat(interstitialVolumeText);
    }

    public void loadInterAdIfNotLoad(@NonNull AppCompatActivity activity) {
        // Returns early while an ad is held or a load is running, so repeated calls do not start a
        // second load.
        if (interstitialAd != null || interstitialLoading) {
            Logger.eLog("RCValues:InterAd","NOT_NEED loadInterAdIfNotLoad ", activity);
            return;
        }
        Context context = activity.getApplicationContext();

        interstitialConfig = SybeMexApplication.getInstance().config.getFirstInterstitialConfigModel();
        if (interstitialConfig != null) {

            float volume = getInterstitialAdVolume();
            MobileAds.initialize(context);
            try {
                // A failure to set the volume is logged and ignored, so the load still starts.
                MobileAds.setAppVolume(volume);
            }
            catch (Exception exception) {
                Logger.eLog("RCValues:InterAd", "Exception setting volume"+exception, context);
            }
            Logger.eLog("RCValues:InterAd", "START runInterAdLoadTimer", activity);
            interstitialLoading = true;
            startLoadTimer(activity);
        }
        else {
            Logger.eLog("RCValues:InterAd", "interstitialConfigModel=null", activity);
        }
    }

    public final void startLoadTimer(AppCompatActivity activity) {
        if(interstitialConfig == null) {
            return;
        }
        // Any earlier load task still queued is removed before a new InstancesFetchTask takes its
        // place, and the new task is posted after 5 ms.
        mainHandler.removeCallbacks(loadTimeoutRunnable);
        loadTimeoutRunnable = new InstancesFetchTask(this, activity, 1);
        mainHandler.postDelayed(loadTimeoutRunnable, 5);
    }

    public void showInterAd(@NonNull AppCompatActivity activityCntxt, long delay, Runnable callback) {
        mainHandler.removeCallbacks(showAdRunnable);
        // The callback is stored before any check, so a callback from an earlier call that has not
        // run yet is replaced.
        pendingCallback = callback;

        if(interstitialConfig != null) {
            if (interstitialConfig.isTimeBased()) {
                long currentTime = System.currentTimeMillis();
                long timeElapsed = currentTime - lastInterstitialAdView;
                long secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(timeElapsed);

                // With frequencyValue 60 and the last ad 30 seconds ago, the ad is skipped and the
                // callback runs. The timestamp is reset as soon as the check passes, before any ad
                // is shown.
                if (secondsElapsed < interstitialConfig.frequencyValue && !forceInterstitial) {
                    runPendingCallback();
                    return;
                }
                lastInterstitialAdView = currentTime;
            }
            else if (interstitialConfig.isViewsBased()) {
                // Counts skipped calls. With frequencyValue 3, the count is 1 after an ad, the
                // next two calls raise it to 2 and 3 and skip, and the call after that shows an ad
                // and resets the count to 1.
                if (interstitialViewAttemptCount < interstitialConfig.frequencyValue && !forceInterstitial) {
                    interstitialViewAttemptCount++;
                    runPendingCallback();
                    return;
                }
                interstitialViewAttemptCount = 1;
            }
            else {
                // A config that is neither time-based nor views-based never shows an ad.
                runPendingCallback();
                return;
            }
        }
        else {
            runPendingCallback();
            return;
        }

        if(interstitialShowing) {
            runPendingCallback();
        }
        else if(interstitialAd == null) {
            // With no ad loaded yet, an InterstitialRetry holding this instance and the activity
            // is posted after delay ms.
            showAdRunnable = new InterstitialRetry(this, delay, activityCntxt);
            mainHandler.postDelayed(showAdRunnable, delay);
        }
        else {
            showInterAdNow(activityCntxt, interstitialAd);
        }
    }

    public final void runPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    public final void showInterAdNow(@NonNull AppCompatActivity activityCntxt, InterstitialAd inAd) {
        mainHandler.removeCallbacks(showAdRunnable);
        // The flag blocks a second show while an ad is on screen. The content callback is set
        // before show, so dismissal events reach AdDismissCallback.
        if(!interstitialShowing) {
            //later calls follow the configured frequency
            forceInterstitial = false;
            //SHOW THE AD
            inAd.setFullScreenContentCallback(new AdDismissCallback(this, activityCntxt));
            interstitialShowing = true;
            inAd.show(activityCntxt);
        }
    }

    public void stopInterAdLoading() {
        mainHandler.removeCallbacks(showAdRunnable);
        mainHandler.removeCallbacks(loadTimeoutRunnable);
        // The pending callback is dropped without being run.
        pendingCallback = null;
        interstitialAd = null;
    }

	public void loadDefaults() {
		appPrimaryColor = "#FBB03B";
        // "1" parses to a volume of 1.0f, and latestVersionNumber becomes empty.
        interstitialVolumeText = "1";
		latestVersionNumber = "";
	}

}
