/*
 * Keeps a single ongoing notification that shows the device location's current temperature and
 * nickname, or removes it. Each call cancels it, leaves it as it is, or rebuilds it under the same
 * id, so repeated calls update one entry instead of stacking new ones. Tapping it opens the
 * landing page in a new task.
 */
package com.bradanor.mobilemet.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.NotificationChannels;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.views.WeatherConditionViewHolder;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/**
 * The ongoing note-bar notification with the device location's temperature.
 */
public final class NotificationTempUpdater {
    public static final int NOTIFICATION_ID = 103;
    public static final String CHANNEL_ID = "noteBarTemp";

    /**
     * show puts the device location's current temperature in the notification (nothing while the
     * device location has no conditions yet); otherwise the notification is removed.
     */
    public static void updateNotificationTemp(Context context, boolean show) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        BSWeatherLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        // With show true but no enabled device location, or no conditions yet, the method returns
        // without cancelling. Any earlier temperature then stays on screen until the next full
        // update.
        if (!show || device == null || device.getCondition() == null) {
            if (!show) manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Channels exist only from Android O on. Creating one whose id already exists does no
        // harm, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            compat.ChannelCompat.prepare();
            NotificationChannel channel = NotificationChannels.create(CHANNEL_ID, context.getString(R.string.note_bar_channel));
            NotificationChannels.disableVibration(channel);
            manager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, LandingPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // setOnlyAlertOnce keeps later updates under the same id from sounding or vibrating again,
        // and setOngoing stops the user from swiping the notification away.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.lollipop_notification)
                .setContentTitle(WeatherConditionViewHolder.formatTemperature(device.getCondition().temperature))
                .setContentText(device.getNickName())
                .setContentIntent(pending)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build());
    }
}
