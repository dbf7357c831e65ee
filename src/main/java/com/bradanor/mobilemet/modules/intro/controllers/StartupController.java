/*
 * Configures the forecast SDK from app resources, then hands control to the SDK's StartupManager
 * with a StartupLogger wrapping this controller as its delegate. beginStartup does its work once,
 * and the started flag absorbs any repeat calls. isStartupComplete reports completion from the
 * cloudValuesFetched and cancelled flags, and cancelStartup and onStop withdraw startupTask from
 * the handler.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.media.LandingTimeout;

import com.bradanor.mobilemet.Controllers.ActivityController;
import com.bradanor.mobilemet.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.StartupManager;
import com.sybemex.forecastsdk.utils.Logger;

import app.startup.StartupLogger;

public class StartupController implements ActivityController {

    public final Activity activity;

    public StartupControllerListener delegate;
    public boolean cancelled = false;
    public boolean cloudValuesFetched = false;
    public boolean started = false;
    public final Handler handler = new Handler();
    public final LandingTimeout startupTask = new LandingTimeout(this);

    public StartupController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs once; the landing page asks again on each of its callbacks until startup completes.
     */
    public void beginStartup() {
        // The flag is set before any SDK work, so a second call that arrives while startup is
        // under way returns at once.
        if (started) return;
        started = true;
        Logger.iLog("LandingPage", "------ starting startupManager ------", activity);

        //Initialize the forecast SDK
        BaronForecast.getInstance().initialize(activity.getApplicationContext());

        //Set properties
        BaronForecast.getInstance().setColorScheme(activity.getString(R.string.ForecastSDKColorScheme));
        // Each setting comes from a string or boolean resource of the activity. All of them are
        // applied before StartupManager.beginStartup is called at the end of this method.
        BaronForecast.getInstance().setBucketID(activity.getString(R.string.ForecastSDKBackgroundBucketID));

        BaronForecast.getInstance().setVelocitySDKUrls();

        BaronForecast.getInstance().setDefaultMapType(activity.getString(R.string.defaultMapType));
        BaronForecast.getInstance().setDefaultForecastRadarProductCode(activity.getString(R.string.defaultForecastRadarProductCode));
        BaronForecast.getInstance().setGooglePlacesAPIKey(activity.getString(R.string.googlePlacesAPIKey));
        BaronForecast.getInstance().setUseAdaptiveAds(activity.getResources().getBoolean(R.bool.useAdaptiveBannerAds));

        String styleFileName = activity.getString(R.string.defaultMapStyle);
        BaronForecast.getInstance().setDefaultMapStyle(styleFileName);

        BaronForecast.getInstance().setDefaultLocation(
                activity.getString(R.string.defaultLocLat),
                activity.getString(R.string.defaultLocLon),
                activity.getString(R.string.defaultLocActualName),
                activity.getString(R.string.defaultLocNickname));

        // The delegate is assigned before beginStartup, so the logger is already in place for any
        // callback that startup makes.
        StartupManager.getInstance().delegate = new StartupLogger(this);

        StartupManager.getInstance().beginStartup(activity, false, false);
    }

    public void cancelStartup() {
        // removeCallbacks does nothing when startupTask is not queued, so this can be called at
        // any time. Setting cancelled also makes isStartupComplete return true.
        handler.removeCallbacks(startupTask);
        cancelled = true;
    }

    @Override
    public void onPause() {
        //Nothing to do here
    }

    @Override
    public void onResume() {
        //Nothing to do here
    }

    @Override
    public void onStop() {
        // Only onStop withdraws a queued startupTask; onPause and onResume leave the handler
        // alone.
        handler.removeCallbacks(startupTask);
    }

    /**
     * Complete once the cloud values are fetched after startup, or when cancelled.
     */
    public boolean isStartupComplete() {
        return cloudValuesFetched || cancelled;
    }
}
