/*
 * Wraps Android calls for notification channels, receiver registration and canvas clipping, so the
 * channel ids, names and importance levels are kept together. The create methods only build
 * NotificationChannel objects and leave registering them with a NotificationManager to the caller.
 * The get methods return what the manager already holds for a fixed id.
 */
package com.bradanor.mobilemet.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class NotificationHelper {

    /**
     * Returns null when no channel with this id has been created yet, and the same holds for
     * getOfflineChannel.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createMediaPlayerChannel() {
        return new NotificationChannel("channel-baron-mediaPlayer", "Channel Baron Media", android.app.NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createOfflineChannel(int importance) {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        String notificationChannelName = "offline_notification_channel";
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelName);

        return notificationChannel;
    }

    public static NotificationChannel createAvailabilityChannel(String channelName) {
        return new NotificationChannel("com.google.android.gms.availability", channelName, android.app.NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Channels built here are low importance whatever id is passed, so they post without sound.
     */
    public static NotificationChannel createChannel(String channelId, String channelName) {
        return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
    }

    public static Intent registerNonExportedReceiver(Context context, IntentFilter filter) {
        // With a null receiver nothing is registered: the call only returns the current sticky
        // Intent that matches the filter, or null if there is none.
        return context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void disableSound(NotificationChannel notificationChannel) {
        // This has effect only before the channel is passed to createNotificationChannel, because
        // the system fixes a channel's sound once the channel exists.
        notificationChannel.setSound(null, null);
    }

    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void clipOutRectangle(Canvas canvas, RectF initialRect) {
        canvas.clipOutRect(initialRect);
    }

}
