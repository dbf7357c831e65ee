/*
 * Receives progress callbacks from a startup sequence and writes one info line per completed step
 * under the tag Startup:Startup, passing the controller's activity with each log call. Two
 * callbacks do more. A missing connection is passed to the controller's delegate. When the whole
 * sequence completes, the RCValues defaults are loaded and a cloud fetch is started before the
 * line is logged. All state is read through the controller at call time, and the logger keeps none
 * of its own.
 */
package app.startup;

import app.dispatch.DelegatingListener;

import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.modules.intro.controllers.StartupControllerListener;
import com.bradanor.mobilemet.utils.RCValues;
import com.sybemex.forecastsdk.controllers.StartupManagerDelegate;
import com.sybemex.forecastsdk.utils.Logger;

/**
 * Logs each startup step of the {@link StartupController} and forwards a
 * missing internet connection to its delegate.
 */
public final class StartupLogger implements StartupManagerDelegate {

    /**
     * Read on every callback, so a delegate or activity set on the controller after construction
     * is still used.
     */
    public final StartupController controller;

    public StartupLogger(StartupController controller) {
        this.controller = controller;
    }

    @Override
    public void fmComplete() {
        Logger.iLog("Startup:Startup", "------ FM Complete ------", controller.activity);
    }

    @Override
    public void initComplete() {
        Logger.iLog("Startup:Startup", "------ Init Complete ------", controller.activity);
    }

    @Override
    public void registerComplete() {
        Logger.iLog("Startup:Startup", "------ Register Complete ------", controller.activity);
    }

    @Override
    public void enableAlertsComplete() {
        Logger.iLog("Startup:Startup", "------ EnableAlerts Complete ------", controller.activity);
    }

    @Override
    public void loadComplete() {
        Logger.iLog("Startup:Startup", "------ Load Complete ------", controller.activity);
    }

    @Override
    public void checkInternetComplete() {
        Logger.iLog("Startup:Startup", "------ checkInternetComplete Complete ------", controller.activity);
    }

    @Override
    public void noInternetFound() {
        // The delegate is read into a local once, so the null check and the call use the same
        // reference. With no delegate the event is dropped and nothing is logged.
        StartupControllerListener delegate = controller.delegate;
        if (delegate != null) {
            delegate.noInternetFoundOnStartup();
        }
    }

    @Override
    public void gpsStartComplete() {
        Logger.iLog("Startup:Startup", "------ GPS Start Complete ------", controller.activity);
    }

    @Override
    public void gpsQueryComplete() {
        Logger.iLog("Startup:Startup", "------ GPS Query Complete ------", controller.activity);
    }

    @Override
    public void fetchSubscriptionsComplete() {
        Logger.iLog("Startup:Startup", "------ fetchSubscriptionsComplete Complete ------", controller.activity);
    }

    @Override
    public void updateSubscriptionsComplete() {
        Logger.iLog("Startup:Startup", "------ Update Subscriptions Complete ------", controller.activity);
    }

    @Override
    public void weatherFetchComplete() {
        Logger.iLog("Startup:Startup", "------ Weather Fetch Complete ------", controller.activity);
    }

    @Override
    public void startupComplete() {
        // Defaults are loaded before the fetch starts; the fetch gets a DelegatingListener built
        // from this logger and kind 7.
        RCValues.getInstance().loadDefaults();
        RCValues.getInstance().fetchCloudValues(new DelegatingListener(this, 7));

        Logger.iLog("Startup:Startup", "------ Startup Complete ------", controller.activity);
    }

    @Override
    public void mergeLocationsComplete() {
        Logger.iLog("Startup:Startup", "------ Location Merge Complete ------", controller.activity);
    }
}
