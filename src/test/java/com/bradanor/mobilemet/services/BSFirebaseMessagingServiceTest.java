package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push message becomes a notification whose tap opens the landing page on the tab it names, silent within the silent hours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BSFirebaseMessagingServiceTest {

    /** Silent hours from the hour offset fromNow to one hour after it. */
    private static Notification notify(String type, String message, int fromNow) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        RuntimeEnvironment.getApplication().getSharedPreferences("BSAddLocationPrefs", Context.MODE_PRIVATE).edit()
                .putInt("silent_alerts_from", (hour + fromNow + 24) % 24).putInt("silent_alerts_to", (hour + fromNow + 2) % 24).commit();
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("message", message);
        Robolectric.buildService(BSFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void anAlertMessageOpensTheAlertsTab() {
        Notification notification = notify("std-alerts", "Tornado Warning for Home", 2);
        assertEquals("channel-baron", notification.getChannelId());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("STD_ALERTS", intent.getStringExtra("tab"));
        assertTrue(intent.getBooleanExtra("deepLink", false));
        assertTrue(intent.getBooleanExtra("openedFromPush", false));
        assertEquals("Tornado Warning for Home", intent.getStringExtra("pushLocationText"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aMessageWithinTheSilentHoursIsSilent() {
        Notification notification = notify("std-alerts", "Flood Advisory for Home", -1);
        assertEquals("channel-baron-silent", notification.getChannelId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("channel-baron-silent").getImportance());
    }
}
