// Stand-in for androidx.lifecycle:lifecycle-process (not served): the app's lifecycle, started while any of its activities is.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private boolean attached;
    private int started;

    @NonNull
    public static LifecycleOwner get() {
        sInstance.attach();
        return sInstance;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    private void attach() {
        if (attached) return;
        attached = true;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(@NonNull Activity activity) {
                if (started++ == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            }
            @Override public void onActivityStopped(@NonNull Activity activity) {
                // ON_STOP is sent as soon as the last activity stops, unlike androidx, which waits
                // about 700 ms so a rotation doesn't stop the process lifecycle.
                if (--started == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            }
            @Override public void onActivityCreated(@NonNull Activity activity, Bundle state) {}
            // No ON_RESUME or ON_PAUSE is ever sent here, unlike androidx, whose process lifecycle
            // reaches RESUMED while an activity is resumed.
            @Override public void onActivityResumed(@NonNull Activity activity) {}
            @Override public void onActivityPaused(@NonNull Activity activity) {}
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {}
            @Override public void onActivityDestroyed(@NonNull Activity activity) {}
        });
    }
}
