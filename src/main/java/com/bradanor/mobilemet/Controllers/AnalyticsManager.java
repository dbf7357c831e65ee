package com.bradanor.mobilemet.Controllers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics events and page views, sent to Firebase Analytics.
 */
public class AnalyticsManager {
    static final AnalyticsManager instance = new AnalyticsManager();

    public Context context;
    public FirebaseAnalytics analytics;

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setupAnalytics() {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle params) {
        if (analytics != null) analytics.logEvent(name, params);
    }

    public void logPageView(Object pageTitle) {
        logPageView(pageTitle, (Bundle) null);
    }

    public void logPageView(Object pageTitle, String pageId) {
        Bundle extras = new Bundle();
        extras.putString("page_id", pageId);
        logPageView(pageTitle, extras);
    }

    public void logPageView(Object pageTitle, Bundle extras) {
        Bundle params = extras != null ? new Bundle(extras) : new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, String.valueOf(pageTitle));
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
