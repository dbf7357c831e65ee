/*
 * Process-wide holder of one context; setContext must run before any caller of getAppContext,
 * which returns null until then.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;

/**
 * Holds the application context for SDK code that runs outside any Activity.
 */
public class ApplicationContextManager {
    private static final ApplicationContextManager ourInstance = new ApplicationContextManager();
    private Context appContext;

    public static ApplicationContextManager getInstance() {
        return ourInstance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setContext(Context context) {
        // The application context is kept, not the one passed in, so an Activity handed here is
        // not retained.
        appContext = context.getApplicationContext();
    }
}
