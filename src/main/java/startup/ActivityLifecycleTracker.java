/*
 * As activity lifecycle callbacks, it acts on only three events. Creation and destruction go to
 * the debug log under the "Lifecycle" tag with the activity's simple class name, and each resume
 * reports a screen open to ElriFenManager. The other callbacks are empty.
 */
package startup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.sybemex.forecastsdk.utils.Logger;

/**
 * Follows the app's activities: logs each one and sends its page view to ElriFen when it shows.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final SybeMexApplication application;

    public ActivityLifecycleTracker(SybeMexApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        Logger.dLog("Lifecycle", activity.getClass().getSimpleName() + " created", application);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resume is the hook rather than create, so every return to an activity, from another
        // screen or from the background, reports another screen open.
        ElriFenManager.logScreenOpen(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.dLog("Lifecycle", activity.getClass().getSimpleName() + " destroyed", application);
    }
}
