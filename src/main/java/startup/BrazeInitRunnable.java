/*
 * When run, it gets the Braze instance for the application and sets the user id to the forecast
 * SDK's subscription ID, but only when that ID is non-null and non-empty. It then asks Braze to
 * flush queued data, whether or not a user was set.
 */
package startup;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.braze.Braze;
import com.sybemex.forecastsdk.controllers.BaronForecast;

/**
 * Finishes the Braze start-up off the main thread: opens the SDK and names the user after the
 * alert subscription, so messages can target this device.
 */
public final class BrazeInitRunnable implements Runnable {
    public final SybeMexApplication application;

    public BrazeInitRunnable(SybeMexApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        Braze braze = Braze.getInstance(application);
        String subscription = BaronForecast.getInstance().getSubscriptionID();
        if (subscription != null && !subscription.isEmpty()) braze.changeUser(subscription);
        braze.requestImmediateDataFlush();
    }
}
