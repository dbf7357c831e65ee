package app.weather;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bradanor.mobilemet.utils.NoteBarUpdateTimer;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.GPSManagerListener;

/**
 * GPS listeners by kind. Kind 0: each new fix refreshes the note bar's temperature at once, as the
 * alarm does.
 */
public final class GpsUpdateListener implements GPSManagerListener {
    public final int kind;

    public GpsUpdateListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void locationUpdatedWith(Location location) {
        if (kind == 0) {
            Context context = ApplicationContextManager.getInstance().getAppContext();
            context.sendBroadcast(new Intent(context, NoteBarUpdateTimer.class));
        }
    }

    @Override
    public void servicesStarted() {
    }

    @Override
    public void servicesAuthorized() {
    }

    @Override
    public void servicesDenied() {
    }

    @Override
    public void servicesStopped() {
    }
}
