package androidx.core.graphics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.bradanor.mobilemet.services.NotificationHelper;

/**
 * Notification channels (API 26+) of the push alerts and the photo upload: the channels and the
 * settings the services put on them.
 */
public final class g_2 {
    private g_2() {}

    /** The push channel used during silent hours: no sound or vibration. */
    public static NotificationChannel d() {
        NotificationChannel channel = new NotificationChannel("channel-baron-silent", "Silent alerts", NotificationManager.IMPORTANCE_LOW);
        NotificationHelper.disableSound(channel);
        return channel;
    }

    /** The push channel of alerts outside silent hours. */
    public static NotificationChannel y() {
        return new NotificationChannel("channel-baron", "Alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel f(String id, String name) {
        return NotificationHelper.createChannel(id, name);
    }

    public static void A(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void B(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void C(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void D(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
