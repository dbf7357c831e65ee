/*
 * When run, it cancels the controller's work first and only then reports completion to the
 * delegate, so the delegate never hears "complete" while that work is still going. Any controller
 * that is not a LandingPageDownloadController is cast to a StartupController.
 */
package android.support.v4.media;

import com.bradanor.mobilemet.modules.intro.controllers.LandingPageDownloadController;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;

/**
 * Timeout of a landing controller: it stops waiting for the controller's work and tells its
 * delegate to go on.
 */
public final class LandingTimeout implements Runnable {
    public final Object controller;

    public LandingTimeout(Object controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // A null delegate means no one is told, but the cancel still happens.
        if (controller instanceof LandingPageDownloadController) {
            LandingPageDownloadController downloads = (LandingPageDownloadController) controller;
            downloads.cancelDownloads();
            if (downloads.delegate != null) downloads.delegate.downloadsComplete();
        } else {
            StartupController startup = (StartupController) controller;
            startup.cancelStartup();
            if (startup.delegate != null) startup.delegate.startupCompleted();
        }
    }
}
