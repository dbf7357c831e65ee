/*
 * Callback contract for the inbox adapter; every per-row event carries both the alert and its row
 * index, while the header checkbox reports only its new checked state.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import com.sybemex.forecastsdk.models.BSWeatherAlert;

/**
 * What the inbox rows report: a row opened, its share, map and delete buttons, and the
 * "delete after 7 days" checkbox of the header.
 */
public interface BSAlertCellAdapterListener {
    void selectedAlerts(BSWeatherAlert alert, int index);

    void selectedDelete(BSWeatherAlert alert, int index);

    void selectedShare(BSWeatherAlert alert, int index);

    void selectedMap(BSWeatherAlert alert, int index);

    void changedDeleteSevenDays(boolean deleteAfter7Days);
}
