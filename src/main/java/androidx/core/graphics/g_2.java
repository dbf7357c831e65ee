package androidx.core.graphics;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Notification channels (API 26): the push channels (d silent, y with sound and vibration), a
 * channel by id and name (f), and the settings callers add (A badge, B lights, C vibration, D no
 * sound).
 */
public final class g_2 {

    public static NotificationChannel d() {
        return new NotificationChannel("channel-baron-silent", "Silent alerts", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel y() {
        return new NotificationChannel("channel-baron", "Alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel f(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void A(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void B(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void C(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void D(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
