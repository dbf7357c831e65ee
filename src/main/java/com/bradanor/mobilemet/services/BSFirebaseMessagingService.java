/*
 * Receives Firebase Cloud Messaging events. A new token is passed to the forecast SDK, and each
 * data message becomes a notification that restarts LandingPageActivity on a tab chosen from the
 * payload. onMessageReceived reads the payload and builds the launch intent. For map messages, or
 * messages that name locations, it hands the intent to a LocationLoadCallback, running it directly
 * when favorite locations are already loaded or through a CallbackDispatcher when they are not.
 * Other messages are posted at once. notifyForLocations resolves a location UUID onto the intent
 * and posts, and showNotification picks a silent or audible alert from stored quiet hours and the
 * message text.
 */
package com.bradanor.mobilemet.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.CallbackDispatcher;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.NotificationChannels;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class BSFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Keys for the extras placed on the launch intent below.
     */
    public static final String PUSH_DATA_ID = "dataID";
    public static final String PUSH_DATA_URL = "dataURL";

    public static final String PUSH_TAB = "tab", PUSH_DEEPLINK = "deepLink", PUSH_LOCATION_TEXT = "pushLocationText", PUSH_LOCATION_UUID = "pushLocationUuid", PUSH_TAB_SWITCH_COOKIE = "tabSwitchCookie";
    /**
     * FLAG_IMMUTABLE is added only from API 23, where it first exists; Android 12 and later
     * require every PendingIntent to state its mutability.
     */
    public final int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Logger.iLog("BaronWx:Push", "onNewToken: " + s, getApplicationContext());

        BaronForecast.getInstance().setDeviceToken(s);
        BaronForecast.getInstance().ping();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Optional payload fields default to empty strings, while type, dataID and dataURL get
        // placeholder text instead. A missing type therefore falls through to the default branch
        // of the switch below.
        String message = "";
        String type = "";
        String dataId = "";
        String dataUrl = "";

        String sound = "";
        String locations = "";

        String tabName = TabController.TabType.STD_FORECAST.toString();

        if (remoteMessage.getData().get("message") != null) {
            message = remoteMessage.getData().get("message");
        }

        if (remoteMessage.getData().get("type") != null) {
            type = remoteMessage.getData().get("type");
        } else {
            type = "Type Not Present";
        }

        if (remoteMessage.getData().get("dataID") != null) {
            dataId = remoteMessage.getData().get("dataID");
        } else {
            dataId = "Data ID Not Present";
        }

        if (remoteMessage.getData().get("dataURL") != null) {
            dataUrl = remoteMessage.getData().get("dataURL");
        } else {
            dataUrl = "Dat URL Not Present";
        }

        if (remoteMessage.getData().get("locations") != null) {
            locations = remoteMessage.getData().get("locations");
        }

        if (remoteMessage.getData().get("sound") != null) {
            sound = remoteMessage.getData().get("sound");
        }

        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.sound);

        SharedPreferences preferences = getSharedPreferences("AlertConfiguration", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, so the cookie sent is 1 in that case; this method
        // only reads the value and never writes it.
        int lastCookie = preferences.getInt("lastTabSwitchCookie", 0);

        Intent intent = new Intent(this, LandingPageActivity.class);
        intent.putExtra(PUSH_DEEPLINK, true);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK discards
        // the existing task so the landing page starts afresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Unknown types and the missing-type placeholder reach the default label and open the map
        // tab. The web, RSS and article types also carry the data ID and URL, while twitter
        // carries only the URL. For example, type std-rss gives STD_RSS with both extras.
        switch (type) {
            case "std-forecast":
                tabName = TabController.TabType.STD_FORECAST.toString();
                intent.putExtra(PUSH_TAB, tabName);
                break;
            case "std-map":
            default:
                tabName = TabController.TabType.STD_MAP.toString();
                intent.putExtra(PUSH_TAB, tabName);
                break;
            case "std-tiles":
                tabName = TabController.TabType.STD_TILES.toString();
                intent.putExtra(PUSH_TAB, tabName);
                break;
            case "std-ext-web":
                tabName = TabController.TabType.STD_WEB.toString();
                intent.putExtra(PUSH_TAB, tabName);
                intent.putExtra(PUSH_DATA_ID, dataId);
                intent.putExtra(PUSH_DATA_URL, dataUrl);
                break;
            case "std-web":
            case "std-rss":
                tabName = TabController.TabType.STD_RSS.toString();
                intent.putExtra(PUSH_TAB, tabName);
                intent.putExtra(PUSH_DATA_ID, dataId);
                intent.putExtra(PUSH_DATA_URL, dataUrl);
                break;
            case "std-twitter":
                tabName = TabController.TabType.STD_TWITTER.toString();
                intent.putExtra(PUSH_TAB, tabName);
                intent.putExtra(PUSH_DATA_URL, dataUrl);
                break;
            case "std-rss-article":
                tabName = TabController.TabType.STD_RSS_ARTICLE.toString();
                intent.putExtra(PUSH_TAB, tabName);
                intent.putExtra(PUSH_DATA_ID, dataId);
                intent.putExtra(PUSH_DATA_URL, dataUrl);
                break;
            case "std-ugc":
                tabName = TabController.TabType.STD_UGC.toString();
                intent.putExtra(PUSH_TAB, tabName);
                break;
        }

        intent.putExtra(PUSH_LOCATION_TEXT, message);
        // One more than the stored cookie; for example, 4 when 3 was stored.
        intent.putExtra(PUSH_TAB_SWITCH_COOKIE, lastCookie + 1);
        intent.putExtra("openedFromPush", true);

        // Only an explicit std-map type or a non-empty locations field takes the location path. A
        // missing type still opens the map tab, but it skips location matching unless locations
        // were sent.
        if (type.equals("std-map") || !TextUtils.isEmpty(locations)) {
            LocationLoadCallback callback = new LocationLoadCallback(this, locations, message, intent);
            // The device manager's load is started if it has not loaded yet; this method does not
            // wait for it.
            if (!BSDeviceManager.getInstance().hasLoaded()) {
                BSDeviceManager.getInstance().load();
            }

            // If favorites still need loading, the callback is handed to load wrapped in a
            // CallbackDispatcher; otherwise onSuccess is called directly on this thread.
            if (!BSFavLocManager.getInstance().hasLoaded()) {
                Logger.iLog("BSFavLocManager", "Load called from BSFirebaseMessagingService", getApplicationContext());
                BSFavLocManager.getInstance().load(new CallbackDispatcher(this, callback, 16, 0));
            } else {
                Logger.iLog("BSFavLocManager", "BSFirebaseMessagingService Already Loaded", getApplicationContext());
                callback.onSuccess();

            }
        } else {
            // A random request code from 1 to 9999 usually keeps separate pushes from sharing one
            // PendingIntent, whose extras FLAG_UPDATE_CURRENT would otherwise overwrite with the
            // newest ones.
            PendingIntent pending = PendingIntent.getActivity(this, new Random().nextInt(9999) + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | pendingIntentFlags);
            showNotification(message, pending);
        }
    }

    public static void notifyForLocations(BSFirebaseMessagingService service, String locations, String message, Intent intent) {
        BaseLocationModel deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(true, false, false);
        Gson gson = new Gson();

        // locations is a JSON array of UUID strings, parsed with the Type from StyleLoadCallback
        // into a String array. A null input leaves stringArray null.
        String[] stringArray = gson.fromJson(locations, new StyleLoadCallback().getType());
        List<BSLocationModel> bsLocModels = BSFavLocManager.getInstance().getLocations();
        List<BaseLocationModel> matchingModels = new ArrayList<>();

        Logger.iLog("LandingPage", "IntentReceiever: number of locations = " + bsLocModels.size(), service.getApplicationContext());

        if (stringArray != null) {
            // Each UUID is checked against the device location first, and all favorites are
            // scanned only on a miss. A UUID that matches several favorites adds each of them.
            for (String loc : stringArray) {
                if (deviceLocation != null && loc.equals(deviceLocation.getUuid())) {
                    matchingModels.add(deviceLocation);
                } else {
                    for (int k = 0; k < bsLocModels.size(); k++) {
                        BSLocationModel basModel = bsLocModels.get(k);
                        if (basModel != null && loc.equals(basModel.getUuid())) {
                            matchingModels.add(basModel);
                        }
                    }
                }
            }
        }

        // Matches follow the order of the payload array, not the order of the favorites. For
        // example, payload ["a","b"] with only b among the favorites and the device location gives
        // b. With no match at all, a is used anyway, and an empty or null payload adds no extra.
        if (!matchingModels.isEmpty()) {
            intent.putExtra(PUSH_LOCATION_UUID, matchingModels.get(0).getUuid());
        } else if (stringArray != null && stringArray.length > 0) {
            intent.putExtra(PUSH_LOCATION_UUID, stringArray[0]);
        }

        PendingIntent pending = PendingIntent.getActivity(service, new Random().nextInt(9999) + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | service.pendingIntentFlags);
        service.showNotification(message, pending);
    }

    /**
     * Before building the notification, the application is flagged as starting from a push and its
     * push handler is notified.
     */
    public final void showNotification(String message, PendingIntent pending) {
        SybeMexApplication application = SybeMexApplication.getInstance();
        if (application != null) {
            application.notifyPushNotificationHandler();
            application.startingFromPush = true;
        }

        SharedPreferences pref = getSharedPreferences("BSAddLocationPrefs", Context.MODE_PRIVATE);

        Calendar curTime = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // Quiet hours default to 23:00 to 07:00 when none are stored.
        int startHour = pref.getInt("silent_alerts_from", 23);
        int startMin = pref.getInt("silent_alerts_from_min",0);
        int endHour = pref.getInt("silent_alerts_to",7);
        int endMin = pref.getInt("silent_alerts_to_min",0);

        // Only the hour and minute are replaced, so start and end both fall on today's date.
        start.set(Calendar.HOUR_OF_DAY,startHour);
        start.set(Calendar.MINUTE,startMin);
        end.set(Calendar.HOUR_OF_DAY,endHour);
        end.set(Calendar.MINUTE,endMin);

        // A silent period that does not cross midnight needs both bounds to hold
        boolean defaultTime = start.before(end)
                ? curTime.after(start) && curTime.before(end)
                : curTime.after(start) || curTime.before(end);
        // Each test is a case-insensitive match anywhere in the text, and the severe test also
        // needs thunderstorm somewhere after the word severe.
        boolean watch = message.matches("(?i).*watch.*");
        boolean tornado = message.matches("(?i).*tornado.*");
        boolean twisting = message.matches("(?i).*twisting.*");
        boolean dangerous = message.matches("(?i).*dangerous.*");
        boolean severe = message.matches("(?i).*severe.*thunderstorm.*");
        boolean isSilent = true;

        // An alert is silent only inside quiet hours, and then only for watches or for messages
        // naming none of the severe terms. With the defaults at 01:00, "Tornado Warning" sounds
        // while "Tornado Watch" and "Heavy rain" stay silent; at 12:00 every message sounds.
        if (defaultTime && (watch || !(tornado || twisting || dangerous || severe))) {
            isSilent = true;
        } else {
            isSilent = false;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from Android 8 (API 26), so older devices rely on the builder
        // defaults and the legacy LED fields alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the silent or the default channel
            NotificationChannel channel;
            if (isSilent) {
                channel = NotificationChannels.silentAlertChannel();
            } else {
                channel = NotificationChannels.alertChannel();
            }

            NotificationChannels.showOnLockscreen(channel);
            NotificationChannels.enableLights(channel);
            channel.setLightColor(ContextCompat.getColor(this, R.color.ledColor));
            if (!isSilent) {
                // The pattern is a 0 ms delay, 1000 ms of vibration, a 500 ms pause, then 1000 ms
                // more; only the audible channel vibrates.
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                NotificationChannels.enableVibration(channel);
            }

            // Register the channel with android
            notificationManager.createNotificationChannel(channel);
        }

        Context context = this;

        // The builder names the channel created above: silent or default.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isSilent ? "channel-baron-silent" : "channel-baron");
        builder.setSmallIcon(R.drawable.lollipop_notification)
                .setSound(defaultSound)
                .setContentTitle(getApplicationName(this))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (isSilent) {
            builder.setDefaults(Notification.DEFAULT_ALL)
                    .setSilent(true);

        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        Notification notification = builder.build();
        // These legacy LED fields blink 300 ms on and 1000 ms off; from Android 8 the channel's
        // light settings apply instead.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = getResources().getColor(R.color.ledColor);
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;

        // A fixed ID means each new push replaces the previous notification instead of stacking
        // beside it.
        notificationManager.notify(28193, notification);
    }

    public static String getApplicationName(Context context) {
        // The app label is read from the manifest's label resource ID, taken from ApplicationInfo.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }
}
