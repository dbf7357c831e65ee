/*
 * Runs the launch screen until the app can hand off to its main activity. Three controllers
 * (downloads, splash display and startup) call back into continueStartup. Each time, it checks
 * their state and moves on to a terms dialog if one is needed, then the location permission and
 * GPS check, and finally openMainApp. Launch intents with a valid "tab" extra (push, widget, deep
 * link or plain tab request) are routed by handleLaunchIntent, which builds tabIntent for
 * MobileMetActivity. The flags locationChecked, showingTermsPopup, entryStarted and startupHandled
 * record progress, so repeated callbacks do not redo finished steps.
 */
package com.bradanor.mobilemet.modules.intro.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.LoggingCompletionHandler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.media3.session.PushKeyRadarCallbacks;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialog;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.controllers.LandingDownloadControllerListener;
import com.bradanor.mobilemet.modules.intro.controllers.LandingPageDownloadController;
import com.bradanor.mobilemet.modules.intro.controllers.SplashScreenController;
import com.bradanor.mobilemet.modules.intro.controllers.SplashScreenControllerListener;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.modules.intro.controllers.StartupControllerListener;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.RCValues;
import com.bradanor.mobilemet.views.NoInternetActivity;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.controllers.GPSManagerListener;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.maps.model.LatLng;

import app.landing.LandingCallback;

public class LandingPageActivity extends AppCompatActivity implements GPSManagerListener, LandingDownloadControllerListener, SplashScreenControllerListener, StartupControllerListener {
    public final static int DEFAULT_FLAG = 0;

    public LandingPageDownloadController downloadController;
    public SplashScreenController splashController;
    public StartupController startupController;

    public boolean     showingTermsPopup = false;
    public boolean locationChecked= false;
    public boolean entryStarted= false;
    public boolean startupHandled= false;

    /**
     * Latest intent received by onNewIntent; handleLaunchIntent reads it in place of getIntent
     * when set.
     */
    public Intent pendingIntent= null;
    /**
     * Defaults to a bare MobileMetActivity intent; handleLaunchIntent replaces it with one
     * carrying the tab extras.
     */
    public Intent tabIntent=null;

    public final void continueStartup()
    {
        // A finished landing page (handed off, or a tab request the running app took) starts
        // nothing more.
        if (isFinishing()) return;
        // Example: the splash is shown and downloads are done but startup is not, so
        // LandingCallback code 0 is posted to the UI thread. Once startup is complete, the
        // location check runs first and openMainApp only after it. If the splash or downloads are
        // still pending while startup is incomplete, nothing happens until the next callback.
        boolean splashDisplayed= splashController.didShowSplashScreen();
        boolean downloadsComplete= downloadController.isDownloadsComplete();
        boolean startupComplete= startupController.isStartupComplete();
        if(splashDisplayed && downloadsComplete && !startupComplete) {
            runOnUiThread(new LandingCallback(this, 0));
        }
        else if (startupController.isStartupComplete()) {
            if(!locationChecked) {
                // While the terms dialog is showing, later calls do nothing; only accepting it
                // moves startup on, through queryGPS.
                if(!showingTermsPopup) {
                    AcceptTermsPopupDialog dialog = AcceptTermsPopupDialog.showIfNeeded(this, getSupportFragmentManager());
                    if (null != dialog) {
                        showingTermsPopup = true;
                        dialog.setAcceptedListener(this::queryGPS);
                    } else {
                        queryGPS();
                    }
                }
            } else {
                openMainApp();
            }
        }
    }



    public final boolean hasNetworkConnection() {
        boolean checkNetwork = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 23 the active Network is checked; older versions check getActiveNetworkInfo.
        // Either way, a null result counts as offline. Only the presence of an active network is
        // tested.
        if (Build.VERSION.SDK_INT >= 23) {
            Network networkCapabilities = cm.getActiveNetwork();

            if(networkCapabilities==null)
            {
                checkNetwork = false;
            }
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null)
            {
                checkNetwork = false;
            }
        }

        if (!checkNetwork)
        {
            // Being offline also opens NoInternetActivity as a side effect, so callers that ignore
            // the result still show that screen.
            Intent intent = new Intent(this, NoInternetActivity.class);
            startActivity(intent);
        }

        return checkNetwork;
    }


    public final void openMainApp()
    {
        if (hasNetworkConnection()) {
            // startupHandled lets the hand-off run once even when several callbacks reach here.
            if (startupHandled) return;
            startupHandled = true;
            Logger.iLog("LandingPage", "------ Startup Complete ------", getApplicationContext());
            SybeMexApplication.getInstance().continueLoading();

            // The application's continueLoading has already run before the interstitial is loaded
            // and shown. The landing flow goes on through LandingCallback code 1, which is given
            // to showInterAd.
            RCValues.getInstance().loadInterAdIfNotLoad(this);
            RCValues.getInstance().showInterAd(this, 100L, new LandingCallback(this, 1));
        }
        else {
            Logger.iLog("LandingPage", "------ checkNetwork false ------", getApplicationContext());
            // Resetting entryStarted lets a later onNewIntent run its launch handling again after
            // the user comes back online.
            entryStarted=false;
        }
    }

    public final void queryGPS() {
        Logger.iLog("Startup:LandingPage", "MainActivity queryGPS", getApplicationContext());
        // add the GPS listener
        GPSManager.getInstance().addGPSListener(this);
        Logger.iLog("Startup:LandingPage", "MainActivity queryGPS, GPS Listener added", getApplicationContext());

        if (GPSManager.getInstance().checkLocationAccess()) {//ensure they haven't turned it off.
            Logger.iLog("Startup:LandingPage", "checkLocationPermission true", getApplicationContext());
            startGPSUpdates();
            // locationChecked must be set before continueStartup, or that call would query GPS
            // again instead of opening the main app.
            locationChecked= true;
            continueStartup();
        } else {
            Logger.iLog("Startup:LandingPage", "checkLocationPermission false", getApplicationContext());
            String[] perms= {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            int permFineLocAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permCoarseLocAllowed = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            // The system dialog is shown only when neither fine nor coarse location is granted.
            // Example: fine denied and coarse granted gives false, so the result handler is called
            // directly with {DENIED, GRANTED} and request code 12 follows the same path.
            boolean nuPerm = (permFineLocAllowed != PackageManager.PERMISSION_GRANTED) && (permCoarseLocAllowed != PackageManager.PERMISSION_GRANTED);
            if (nuPerm) {
                ActivityCompat.requestPermissions(this, perms, 12);
            } else {
                onRequestPermissionsResult(12, perms, new int[]{permFineLocAllowed, permCoarseLocAllowed});
            }
            // This runs right after the request is made, before the user answers. An existing
            // device location is disabled, its coordinate is set to 0,0, updates are stopped and
            // it is deactivated on the server.
            BSDeviceLocationModel currentLocation = BSDeviceManager.getInstance().getDeviceLocation(true, true, true);
            if (currentLocation != null) {// and if a deviceLocation exists,
                Logger.iLog("Startup:LandingPage", "device not null - deleting", getApplicationContext());
                // disable location tracking
                currentLocation.setUserEnabled(false);
                GPSManager.getInstance().stopLocationUpdates();
                // remove deviceLocation reference
                currentLocation.setCoordinate(new LatLng(0.0d, 0.0d));
                GPSManager.getInstance().notifyGPSServicesStopped();

                currentLocation.deactivateOnServer(true, new LoggingCompletionHandler(this, 29));
            }
        }
    }

    public final void startGPSUpdates() {
        boolean checkLocationPermission = GPSManager.getInstance().checkLocationAccess();
        // Access is rechecked here because the permission callbacks also call this method. Without
        // access it only logs and leaves the listener in place.
        if (checkLocationPermission) {
            // remove this activity from the GPS listener and begin tracking location info
            GPSManager.getInstance().removeGPSListener(this);
            GPSManager.getInstance().startRequestedLocationUpdates(true);
        } else {
            Logger.iLog("Startup:LandingPage", "StartupManager: startGPS. checkLocationPermission == false", getApplicationContext());
        }
    }


    @Override
    public void noInternetFoundOnStartup() {
        // Called only for the NoInternetActivity side effect; the result is ignored.
        hasNetworkConnection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen has to be installed before super.onCreate.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);

        ImageView imgView= findViewById(R.id.splashScreenImage);
        // continueStartup reads all three controllers, so it can only run after they are created
        // here. onResume follows onCreate, which keeps that order.
        downloadController= new LandingPageDownloadController();
        downloadController.delegate = this;
        downloadController.startNextDownload();
        splashController= new SplashScreenController(savedInstanceState,this, imgView);
        splashController.delegate = this;
        startupController=new StartupController(this);
        startupController.delegate = this;
        tabIntent= new Intent(getApplicationContext(), MobileMetActivity.class);

        SybeMexApplication.getInstance().isLandingPageLaunched = true;
    }

    public final boolean handleLaunchIntent() {
        // Returns false when there is no "tab" extra or the name is not a TabType, e.g.
        // "tab"="XYZ" hits the IllegalArgumentException; the caller then treats it as a normal
        // start. Any valid tab returns true, even when the activity finishes.
        Intent intent=pendingIntent!=null?pendingIntent:getIntent();
        TabController.TabType requestedTab=null;
        String tabType = intent.getStringExtra("tab");
        if(null!= tabType) {
            try {
                requestedTab = TabController.TabType.valueOf(tabType);
            } catch (IllegalArgumentException ignore) {
                // unknown tab names are treated as a normal start
            }
        }
        if(null== requestedTab)
            return false;

        int tabSwitchCookie = intent.getIntExtra("tabSwitchCookie",0);
        String dataID = intent.getStringExtra("dataID");
        String dataURL = intent.getStringExtra("dataURL");
        Boolean deepLink = intent.getBooleanExtra("deepLink",false);//indicates whether this launch is due to a deeplink
        boolean launchedFromWidget = intent.getBooleanExtra("launchedFromWidget",false);
        boolean openedFromPush = intent.getBooleanExtra("openedFromPush",false);

        Logger.iLog("BaronWx:Widget", "Launching........... ", getApplicationContext());
        // The branches below each build their own tabIntent and replace this one, except when the
        // running app accepts the tab request and this activity finishes.
        if (requestedTab == TabController.TabType.STD_RSS) {
            SybeMexApplication.getInstance().startingFromPush = false;
            tabIntent=new Intent(this,MobileMetActivity.class);
            tabIntent.putExtra("tab", requestedTab.toString());
            tabIntent.putExtra("dataID", dataID);
            tabIntent.putExtra("dataURL", dataURL);
            tabIntent.putExtra("deepLink", deepLink);
            tabIntent.putExtra("tabSwitchCookie", tabSwitchCookie);
        }


        // Precedence is push, then widget, then a plain tab request, then deep link. A push intent
        // that also has launchedFromWidget takes the push path.
        if (openedFromPush) {
            downloadController.cancelDownloads();
            splashController.cancelSplashDisplay();

            SybeMexApplication.getInstance().startingFromPush = true;

            tabIntent=new Intent(this,MobileMetActivity.class);
            tabIntent.putExtra("tab", requestedTab.toString());
            tabIntent.putExtra("dataID", dataID);
            tabIntent.putExtra("dataURL", dataURL);
            tabIntent.putExtra("deepLink", deepLink);
            tabIntent.putExtra("tabSwitchCookie", tabSwitchCookie);

            String pushLocationText = intent.getStringExtra("pushLocationText");
            String pushLocationUuid = intent.getStringExtra("pushLocationUuid");

            // Records the push open with its location text and data URL before handing off.
            ElriFenManager.logEvent(this, "push_notification_open", new PushKeyRadarCallbacks(pushLocationText, dataURL, 7));
            tabIntent.putExtra("pushLocationUuid", pushLocationUuid);

            if (!TextUtils.isEmpty(pushLocationUuid)) {
                Logger.iLog("BaronWx:Widget", "Launching from push. Uuid:" + pushLocationUuid, getApplicationContext());
            } else {
                Logger.eLog("BaronWx:Widget", "Launching from push. No location specified.", getApplicationContext());
            }

            // push will indicate what tab to open
            SybeMexApplication.getInstance().tabController.clearRequestedTab();
            continueStartup();

        } else if (launchedFromWidget) {
            downloadController.cancelDownloads();
            splashController.cancelSplashDisplay();
            SybeMexApplication.getInstance().startingFromWidget = true;

            double widgetLocationLatitude = intent.getDoubleExtra("widgetLocationLatitude", 0.0d);
            double widgetLocationLongitude = intent.getDoubleExtra("widgetLocationLongitude", 0.0d);
            // A widget that follows the current location uses the device location only when GPS
            // exists and a valid, user-enabled location is found. Otherwise the stored coordinates
            // are used only when both are nonzero, so lat 0.0 with lon 10.0 logs "No location
            // specified".
            if (intent.getBooleanExtra("widgetIsCurrentLocation", false) && GPSManager.getInstance().hasGPS()) {
                // widget is configured to follow current location
                BSDeviceLocationModel currentLocation = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
                if (currentLocation != null) {
                    BaronForecast.getInstance().setAlertLocations(new LatLng[]{currentLocation.getCoordinate()});
                    Logger.iLog("BaronWx:Widget", "Launching from widget. " + currentLocation.getLatitude() + "," + currentLocation.getLongitude(), getApplicationContext());
                }
            } else if (widgetLocationLatitude != 0.0d && widgetLocationLongitude != 0.0d) {
                // widget will display the data for the widget location
                double latitude = widgetLocationLatitude;
                double longitude = widgetLocationLongitude;
                BaronForecast.getInstance().setAlertLocations(new LatLng[]{new LatLng(latitude, longitude)});
                Logger.iLog("BaronWx:Widget", "Launching from widget. " + latitude + "," + longitude, getApplicationContext());

            } else {
                Logger.eLog("BaronWx:Widget", "Launching from widget. No location specified.", getApplicationContext());
            }

            tabIntent=new Intent(this,MobileMetActivity.class);
            tabIntent.putExtra("tab", requestedTab.toString());
            tabIntent.putExtra("tabSwitchCookie", tabSwitchCookie);

            // widgets should not follow specific tab requests
            SybeMexApplication.getInstance().tabController.clearRequestedTab();
            continueStartup();

        } else if (!deepLink) {
            // requestTab returning true means the running app took the tab, so this activity
            // finishes and the isFinishing check stops further startup. On false, tabIntent is
            // built and openMainApp is called directly, skipping the terms and GPS steps in
            // continueStartup.
            if(!SybeMexApplication.getInstance().tabController.requestTab(requestedTab)) {
                downloadController.cancelDownloads();
                splashController.cancelSplashDisplay();
                tabIntent=new Intent(this,MobileMetActivity.class);
                tabIntent.putExtra("tab", requestedTab.toString());
                tabIntent.putExtra("deepLink", deepLink);
                tabIntent.putExtra("tabSwitchCookie", tabSwitchCookie);
                openMainApp();
            }
            else {
                finish();
            }
        } else {
            downloadController.cancelDownloads();
            splashController.cancelSplashDisplay();
            tabIntent=new Intent(this,MobileMetActivity.class);
            tabIntent.putExtra("tab", requestedTab.toString());
            tabIntent.putExtra("dataID", dataID);
            tabIntent.putExtra("dataURL", dataURL);
            tabIntent.putExtra("deepLink", deepLink);
            tabIntent.putExtra("tabSwitchCookie", tabSwitchCookie);
            // deep link to main content will indicate what tab to open
            SybeMexApplication.getInstance().tabController.clearRequestedTab();
            continueStartup();
        }
        return true;
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        pendingIntent= intent;
        // setIntent makes getIntent return this intent for the rest of this call and the following
        // onResume. onResume always sets entryStarted, so the handling below runs only after
        // openMainApp has reset it while offline; otherwise onResume handles the intent.
        setIntent(pendingIntent);
        if(entryStarted) return;//already started.
        entryStarted= true;
        if(handleLaunchIntent()) {
            return;
        }
        //else (normal start, go to tabhost
        int requestedPopup= getIntent().getIntExtra("requestedPopupMessage",0);
        if(0!= requestedPopup) {
            SybeMexApplication.getInstance().tabController.requestPopupMessage(requestedPopup);
        }
        // Unlike onResume, this finishes whenever the tab host is running, without needing the
        // brought-to-front flag.
        if (SybeMexApplication.getInstance().tabController.isTabHostRunning()) { //tab host is initialized
            // nothing to do, tab host will show
            finish();
        } else {
            continueStartup();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.iLog("Startup:LandingPage", "------ onPause ------", getApplicationContext());
        // Each controller gets the pause so it can suspend its own work.
        downloadController.onPause();
        splashController.onPause();
        startupController.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // GPSManager gets the result first so that checkLocationAccess below sees the new grant
        // state.
        GPSManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean gpsEnabled = ((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        switch (requestCode) {
            case 12:
                // Every outcome of code 12 sets locationChecked and continues, so a denial never
                // blocks startup; only granted access starts GPS updates. Other request codes are
                // ignored.
                if (GPSManager.getInstance().checkLocationAccess()) {
                    startGPSUpdates();
                    locationChecked= true;
                    continueStartup();
                }
                else {
                    if(!gpsEnabled) { //NONE IS GRANTED AND GPS IS OFF
                        locationChecked= true;
                        continueStartup();
                    }
                    else {
                        locationChecked= true;
                        continueStartup();
                    }
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        downloadController.onResume();
        splashController.onResume();
        startupController.onResume();

        // Set on every resume, so onNewIntent's own handling stays skipped unless openMainApp
        // later resets the flag.
        entryStarted= true;
        // Runs on every resume and reprocesses the current launch intent, or pendingIntent if one
        // arrived.
        if(handleLaunchIntent()) {
            return;
        }
        //else (normal start, go to tabhost)
        int requestedPopup= getIntent().getIntExtra("requestedPopupMessage",0);
        if(0!= requestedPopup) {
            SybeMexApplication.getInstance().tabController.requestPopupMessage(requestedPopup);
        }
        Intent launchIntent= getIntent();
        // Example: an intent whose flags include FLAG_ACTIVITY_BROUGHT_TO_FRONT gives a nonzero
        // AND. Only then, with the tab host running, does this activity finish.
        boolean wasBroughtToFront= (0!= (launchIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        if (SybeMexApplication.getInstance().tabController.isTabHostRunning() && wasBroughtToFront) { //tab host is initialized
            // nothing to do, tab host will show
            finish();
        } else {
            continueStartup();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state comes back to SplashScreenController through the Bundle passed to its
        // constructor in onCreate.
        splashController.saveInstance(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.iLog("Startup:LandingPage", "------ onStop ------", getApplicationContext());
        downloadController.onStop();
        splashController.onStop();
        startupController.onStop();
    }

    @Override
    public void downloadsComplete() {
        // Each controller callback just reruns continueStartup, which goes on only when its
        // conditions hold, so the callbacks can arrive in any order.
        continueStartup();
    }


    @Override
    public void splashScreensDisplayed() {
        continueStartup();
    }


    @Override
    public void locationUpdatedWith(Location newLoc) {

    }

    @Override
    public void servicesStarted() {

    }

    @Override
    public void servicesAuthorized() {
        // Unregisters first; startGPSUpdates then starts updates if access is confirmed.
        GPSManager.getInstance().removeGPSListener(this);
        startGPSUpdates();
    }

    @Override
    public void servicesDenied() {
        Logger.iLog("Startup:LandingPage", "MainActivity: servicesDenied", getApplicationContext());

        // stop updating location if available
        GPSManager.getInstance().stopLocationUpdates();
        Logger.iLog("Startup:LandingPage", "MainActivity: servicesDenied. location updates stopped", getApplicationContext());
        // remove this class from listening to the location manager events
        GPSManager.getInstance().removeGPSListener(this);
        Logger.iLog("Startup:LandingPage", "MainActivity: servicesDenied. GPS listener removed", getApplicationContext());
    }

    @Override
    public void servicesStopped() {
        // After services stop, this activity no longer needs GPS events.
        GPSManager.getInstance().removeGPSListener(this);
    }


    @Override
    public void startupCompleted() {
        // Startup completion is one of the gates continueStartup waits for.
        continueStartup();
    }

}
