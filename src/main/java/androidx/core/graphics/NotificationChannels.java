/*
 * Static builders and setters for notification channel objects. Nothing here registers a channel
 * with NotificationManager, and each setter only changes the object it is given.
 */
package androidx.core.graphics;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.bradanor.mobilemet.services.NotificationHelper;

/**
 * Notification channels (API 26+) of the push alerts and the photo upload: the channels and the
 * settings the services put on them.
 */
public final class NotificationChannels {
    private NotificationChannels() {}

    /** The push channel used during silent hours: no sound or vibration. */
    public static NotificationChannel silentAlertChannel() {
        // Low importance already means no sound on the platform, and NotificationHelper also turns
        // sound off on the channel. The id is the key under which the platform keeps the user's
        // settings for the channel, so changing it creates a new channel.
        NotificationChannel channel = new NotificationChannel("channel-baron-silent", "Silent alerts", NotificationManager.IMPORTANCE_LOW);
        NotificationHelper.disableSound(channel);
        return channel;
    }

    /** The push channel of alerts outside silent hours. */
    public static NotificationChannel alertChannel() {
        // High importance lets the alert make a sound and appear as a heads-up notification.
        return new NotificationChannel("channel-baron", "Alerts", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel create(String id, String name) {
        // The channel's settings are whatever NotificationHelper.createChannel gives it.
        return NotificationHelper.createChannel(id, name);
    }

    public static void showOnLockscreen(NotificationChannel channel) {
        // Public visibility shows the whole notification on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    /**
     * Turns vibration off for a channel that should stay quiet.
     */
    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
