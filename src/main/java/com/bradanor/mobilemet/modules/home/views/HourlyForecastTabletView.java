/*
 * Fills a vertical LinearLayout with one text row per forecast hour and rebuilds the rows from
 * scratch on each displayData call.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.mobilemet.Util;
import com.bradanor.velocityweather.Core.Models.Forecasts.Forecast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * The hourly strip of a weather tile: a row per hour with its time in the location's time zone
 * and its temperature.
 */
public class HourlyForecastTabletView extends LinearLayout {
    public HourlyForecastTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void displayData(List<Forecast> hours, TimeZone timeZone) {
        // Clearing first means repeated calls replace the rows instead of appending to them; a
        // null list leaves the strip empty.
        removeAllViews();
        if (hours == null) {
            return;
        }
        // With an English locale, an hour starting at 15:00 in the given zone shows as "3 PM". The
        // formatter is rebuilt on each call so it follows the current locale.
        SimpleDateFormat format = new SimpleDateFormat("h a", Util.getCurrentLocale(getContext()));
        format.setTimeZone(timeZone);
        for (Forecast hour : hours) {
            TextView row = new TextView(getContext());
            row.setText((hour.validBegin != null ? format.format(hour.validBegin) : "---") + "  " + WeatherConditionViewHolder.formatTemperature(hour.temperature));
            addView(row);
        }
    }
}
