/*
 * Turns the success or failure of a server call into one info or error log line, with the tag and
 * text chosen by kind. The target must be a Context, because every branch passes it to the logger.
 */
package androidx.appcompat.app;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.utils.Logger;

/**
 * Completion callbacks that log the outcome of the app's server calls. Kind 27: the alert keys
 * were replaced after an access-key reset (target: the application). Kind 29: the device location
 * was deactivated on the server (target: the landing activity).
 */
public final class LoggingCompletionHandler implements CompletionHandler {
    public final Object target;
    public final int kind;

    public LoggingCompletionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSuccess() {
        switch (kind) {
            case 27:
                Logger.iLog("Startup::App", "resetAccessKey: alert keys updated", (android.content.Context) target);
                break;
            // Every kind other than 27, not only 29, logs as the location deactivation.
            default:
                Logger.iLog("Startup:LandingPage", "device location deactivated on server", (android.content.Context) target);
                break;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        switch (kind) {
            case 27:
                // String concatenation puts the error's toString text, or the word null, into the
                // message.
                Logger.eLog("Startup::App", "resetAccessKey: alert key update failed: " + error, (android.content.Context) target);
                break;
            default:
                Logger.eLog("Startup:LandingPage", "device location deactivation failed: " + error, (android.content.Context) target);
                break;
        }
    }
}
