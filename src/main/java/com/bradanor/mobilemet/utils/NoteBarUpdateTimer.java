/*
 * Keeps the notification-bar temperature current with a repeating alarm that broadcasts back to
 * this receiver, which then refreshes current conditions for the device location. setAlarm,
 * cancelAlarm and isAlarmSet each build the PendingIntent from request code 1001 and the same
 * explicit Intent, and that is what lets them find the same alarm. setAlarm turns the notification
 * temperature on and cancelAlarm turns it off.
 */
package com.bradanor.mobilemet.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.CallbackDispatcher;

import com.bradanor.mobilemet.services.NotificationTempUpdater;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.ArrayList;

import app.weather.GpsUpdateListener;

public class NoteBarUpdateTimer extends BroadcastReceiver {

    /**
     * Replaced on every setAlarm call, whether or not the alarm already existed.
     */
    public static GpsUpdateListener gpsListener;
    private static final String TAG = "BaronWx:NoteBarTemp!!";

    public NoteBarUpdateTimer() {
        super();
    }

    public static void setAlarm(Context context) {
        Logger.iLog(TAG, "setAlarm", context);

        if (!isAlarmSet(context)) {
            AlarmManager alarm =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pending =
                    PendingIntent.getBroadcast(context, 1001,
                            new Intent(context, NoteBarUpdateTimer.class),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            // The RTC alarm fires at once and then every 600000 ms, which is 10 minutes. It does
            // not wake the device, so a tick that falls during sleep is delivered at the next
            // wake.
            alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                    600000, pending);

            Logger.iLog(TAG, "Alarm set", context);
        }

        // This runs even when the alarm was already set, so each call creates a new listener and
        // hands it to GPSManager.
        gpsListener = new GpsUpdateListener(0);
        GPSManager.getInstance().addGPSListener(gpsListener);

        Logger.iLog(TAG, "UPDATING NOTE BAR", context);

        NotificationTempUpdater.updateNotificationTemp(context,true);
    }

    public static void cancelAlarm(Context context) {
        if (isAlarmSet(context)) {
            AlarmManager alarm =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pending =
                    PendingIntent.getBroadcast(context, 1001,
                            new Intent(context, NoteBarUpdateTimer.class),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            alarm.cancel(pending);
            // Cancelling the PendingIntent as well as the alarm makes the FLAG_NO_CREATE lookup in
            // isAlarmSet return null afterwards.
            pending.cancel();

            Logger.iLog(TAG, "CANCELLING NOTE BAR", context);

            NotificationTempUpdater.updateNotificationTemp(context,false);

            Logger.iLog(TAG, "Alarm canceled", context);
        }
    }

    public static boolean isAlarmSet(Context context) {
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null, so this checks for
        // the alarm without creating one.
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pending =
                PendingIntent.getBroadcast(context, 1001,
                        new Intent(context, NoteBarUpdateTimer.class),
                        Build.VERSION.SDK_INT >=Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_NO_CREATE);

        return pending != null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.iLog(TAG, "Alarm intent received", context);

        // A broadcast can arrive in a freshly started process, so the device locations are loaded
        // on demand before they are read.
        if(!BSDeviceManager.getInstance().hasLoaded()) {
            BSDeviceManager.getInstance().load();
        }

        BSWeatherLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();

        if(device != null) {
            ArrayList<BSWeatherLocationModel.BSWeatherType> typesToLoad = new ArrayList<BSWeatherLocationModel.BSWeatherType>();
            typesToLoad.add(BSWeatherLocationModel.BSWeatherType.CURRENT_CONDITIONS);

            // Only CURRENT_CONDITIONS is requested, and the result goes to a CallbackDispatcher
            // built with this receiver and the context.
            device.refreshWeatherData(typesToLoad, true, new CallbackDispatcher(this, context, 18, 0));
           }
        else {
            Logger.iLog(TAG, "Alarm intent received, device == null", context);
        }
    }

}
