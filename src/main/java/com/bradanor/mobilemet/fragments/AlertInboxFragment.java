/*
 * Overrides the SDK inbox's row handler so that an alert is marked read and the alert store is
 * saved.
 */
package com.bradanor.mobilemet.fragments;

import com.sybemex.forecastsdk.controllers.BSAlertStorageManager;
import com.sybemex.forecastsdk.models.BSWeatherAlert;
import com.sybemex.forecastsdk.ui.baronalerts.BSAlertsInboxFragment;

/**
 * The Alerts tab: the forecast SDK's inbox. Opening a row marks its alert read, which is stored at
 * once and shown the next time the list is built.
 */
public class AlertInboxFragment extends BSAlertsInboxFragment {

    @Override
    public void selectedAlerts(BSWeatherAlert alert, int index) {
        // Saves only when an alert changes from unread to read, so reopening a read alert writes
        // nothing.
        if (!alert.isRead()) {
            alert.setRead(true);
            BSAlertStorageManager.getInstance().save();
        }
    }
}
