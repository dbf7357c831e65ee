/*
 * Routes tab switches and popup messages. While a handler is registered, requests go straight to
 * it; otherwise the last tab request and the last popup message wait in fields until
 * setTabRequestHandler registers the next handler. save and load keep the pending tab in the
 * private "settings" preferences, but not the tappable id or the message.
 */
package com.bradanor.mobilemet.modules.application.controllers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Carries tab and popup requests from anywhere in the app to the running tab host. While no tab
 * host is running, the last request is kept and handed over when one registers.
 */
public class TabController {

    public enum TabType {
        STD_TILES, STD_ALERTS, STD_FORECAST, STD_MAP, STD_WEB, STD_EXTWEB, STD_MEDIA, STD_TWITTER,
        STD_RSS, STD_RSS_ARTICLE, STD_UGC, STD_SITES
    }

    public interface OnTabRequestHandler {
        void onTabRequested(TabType type, int tappableID);

        void onPopupMessageRequested(int tooltipMessage);
    }

    static final String REQUESTED_TAB = "requestedTab";

    public OnTabRequestHandler handler;
    public TabType requestedTab;
    public int requestedTappableID;
    public int requestedPopupMessage;

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tab = prefs.getString(REQUESTED_TAB, null);
        // valueOf throws IllegalArgumentException if a stored name no longer matches an enum
        // constant.
        requestedTab = tab != null ? TabType.valueOf(tab) : null;
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        // Removing the key when nothing is pending stops load from bringing back an old request.
        if (requestedTab != null) editor.putString(REQUESTED_TAB, requestedTab.name());
        else editor.remove(REQUESTED_TAB);
        editor.apply();
    }

    /**
     * Returns true when a running tab host took the request; otherwise it is kept for the next one.
     */
    public boolean requestTab(TabType type) {
        return requestTab(type, 0);
    }

    public boolean requestTab(TabType type, int tappableID) {
        if (handler != null) {
            handler.onTabRequested(type, tappableID);
            return true;
        }
        // Only the latest request is kept: a second request made before a handler registers
        // overwrites the first.
        requestedTab = type;
        requestedTappableID = tappableID;
        return false;
    }

    public void clearRequestedTab() {
        requestedTab = null;
        requestedTappableID = 0;
    }

    public void requestPopupMessage(int message) {
        // With no handler, only the newest message is kept. 0 means "none", so a message id of 0
        // is never delivered.
        if (handler != null) handler.onPopupMessageRequested(message);
        else requestedPopupMessage = message;
    }

    public boolean isTabHostRunning() {
        return handler != null;
    }

    /**
     * Registers the tab host (null when it goes away) and hands it any request kept meanwhile.
     */
    public void setTabRequestHandler(OnTabRequestHandler tabHost) {
        handler = tabHost;
        if (handler == null) return;
        if (requestedTab != null) {
            TabType type = requestedTab;
            int tappableID = requestedTappableID;
            // The request is cleared before the handler runs, so it is delivered once even if the
            // handler registers itself again during the call.
            clearRequestedTab();
            handler.onTabRequested(type, tappableID);
        }
        if (requestedPopupMessage != 0) {
            int message = requestedPopupMessage;
            requestedPopupMessage = 0;
            handler.onPopupMessageRequested(message);
        }
    }
}
