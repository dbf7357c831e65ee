/*
 * Orders weather alerts by one of two rules chosen at construction: kind 0 uses
 * BSInboxAdapter.compareByIssueDate, which puts the newest issue date first, and any other kind
 * uses BSAlertsInboxFragment.compareNewestFirst.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import com.sybemex.forecastsdk.models.BSWeatherAlert;

import java.util.Comparator;

public final class AlertComparator implements Comparator<BSWeatherAlert> {
    public final int kind;

    public AlertComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(BSWeatherAlert first, BSWeatherAlert second) {
        int i = this.kind;
        if (i != 0) {
            return BSAlertsInboxFragment.compareNewestFirst(first, second);
        }
        return BSInboxAdapter.compareByIssueDate(first, second);
    }
}
