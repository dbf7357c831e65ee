/*
 * Sends analytics events and profile values to an ElriFenClient, and does nothing when the
 * bc_server_url string resource is empty. The static helpers build a new manager for each call,
 * from an Activity or a Fragment's host activity, and send one event. Callers can also keep an
 * instance to read the profile id or set profile values. Event properties come through an
 * IProperties callback that fills a map just before the event is sent.
 */
package com.bradanor.mobilemet.utils;

import app.dispatch.DelegatingListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.elrifen.ElriFenClient;
import com.elrifen.ElriFenClientFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElriFenManager {

    public static final String EVENT_SCREEN_VIEW = "screen_view";
    public static final String EVENT_WEB_VIEW = "web_view";
    public static final String EVENT_VIDEO_VIEW = "video_view";
    public static final String EVENT_PUSH_OPEN = "push_notification_open";
    public static final String EVENT_PAGE_VIEW = "PAGEVIEW";

    public static final String PROPERTY_ID = "baron_saftnet_id";
    public static final String PROPERTY_EMAIL = "email";
    public static final String PROPERTY_SUBSCRIBER_ID = "arc_subs_id";
    public static final String PROPERTY_ATT_PREFIX = "att_";
    public static final String PROPERTY_LOGOUT = "ForceNewProfile_ID";
    public static final String PROPERTY_LOGIN_TIME = "last_login_time";
    public static final String PROPERTY_FCM_TOKEN = "braze_android_token_wxap";
    public static final String PROPERTY_LOCATIONS = "weather_locations";

    public static final String PROPERTY_SCREEN_NAME = "screenName";
    public static final String PROPERTY_SECTION_NAME = "SectionName";
    public static final String PROPERTY_PUSH_TITLE = "PushTitle";
    public static final String PROPERTY_PUSH_DEEP_LINK = "PushDeepLink";
    public static final String PROPERTY_URL = "Url";

    /**
     * Null when the server url resource is empty; every method below checks it and then does
     * nothing, or returns an empty profile id.
     */
    public final ElriFenClient client;

    public static void logEvent(Activity activity, String name, IProperties properties) {
        new ElriFenManager(activity)
                .putEvent(name, properties);
    }

    public static void logEvent(Fragment fragment, String name, IProperties properties) {
        // A detached fragment has no activity to build the manager from, so the event is dropped
        // without a log line.
        if(fragment.getActivity() == null) {
            return;
        }

        new ElriFenManager(fragment.getActivity())
                .putEvent(name, properties);
    }

    public static void logScreenOpen(Activity activity) {
        // Screen opens are sent as EVENT_PAGE_VIEW, with a DelegatingListener supplying the
        // properties.
        new ElriFenManager(activity)
                .putEvent(EVENT_PAGE_VIEW, new DelegatingListener(activity, 8));
    }

    public static void logScreenOpen(Fragment fragment) {
        if(fragment.getActivity() == null) {
            return;
        }

        new ElriFenManager(fragment.getActivity())
                .putEvent(EVENT_PAGE_VIEW, new DelegatingListener(fragment, 9));
    }

    public ElriFenManager(Activity activity) {
        // This check runs on every construction, so each static log call reads the resource again
        // before it asks the factory for a client.
        if (TextUtils.isEmpty(activity.getString(R.string.bc_server_url))) {
            this.client = null;
            Log.i("BC_CLIENT", "ElriFenManager is not initialized, server url is not set");
            return;
        }
        this.client = ElriFenClientFactory.INSTANCE.getInstance(activity);
        Log.i("BC_CLIENT", "ElriFenManager is initialized");
    }

    public String getElriFenProfileId() {
        if (client != null) {
            return client.getProfileId();
        }
        return "";
    }

    public void putEvent(String eventName, IProperties properties) {
        if (this.client != null) {
            // A new map is built for each event, so properties from one call never carry into the
            // next. properties must be non-null whenever a client exists, because handleMap is
            // called on it with no check.
            Map<String, String> propertiesMap = new HashMap<>();
            properties.handleMap(propertiesMap);
            Log.i("BC_CLIENT", "Start event for " + eventName + ", " + propertiesMap);
            client.createEvent(eventName, propertiesMap);
        }
    }

    public void putProfileValue(String propertyName, String propertyValue) {
        if (this.client != null) {
            Log.i("BC_CLIENT", "Start set profile property for " + propertyName + ", " + propertyValue);
            client.setProfileValue(propertyName, propertyValue);
        }
    }

    public void putProfileValues(String propertyName, List<String> propertyValues) {
        if (this.client != null) {
            Log.i("BC_CLIENT", "Start set profile property for " + propertyName + ", " + propertyValues);
            client.setProfileValues(propertyName, propertyValues);
        }
    }

    /**
     * Fills the empty map that putEvent passes in. It is called once per event and only when a
     * client exists, so without a client it is never called.
     */
    public interface IProperties {
        void handleMap(Map<String, String> propertiesMap);
    }
}
