/*
 * Shows a place's current conditions as a large title above one multi-line text block. setTitle
 * and setParameters are independent of each other, and each call to setParameters rebuilds the
 * whole block from the observation and the alert list.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;

import java.util.List;

/**
 * The weather at a place: its name, the observation's values and the alerts in force.
 */
public class ConditionInfoLayout extends LinearLayout {
    public final TextView titleView;
    public final TextView detailsView;

    public ConditionInfoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp in pixels, truncated to an int; for example, density 1.5 gives 24 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        detailsView = new TextView(context);
        addView(titleView);
        addView(detailsView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setParameters(Condition condition, List<Alert> alerts) {
        StringBuilder text = new StringBuilder();
        // Each value is written only when it is present, on its own line. Temperature, dew point
        // and wind are given a metric and an imperial unit (Celsius or m/s, and Fahrenheit or
        // mph); the other values use their plain toString.
        if (condition != null) {
            if (condition.weatherCodeText != null) text.append(condition.weatherCodeText);
            if (condition.temperature != null) text.append("\nTemperature ").append(condition.temperature.toString(Units.Celsius, Units.Fahrenheit));
            if (condition.dewPoint != null) text.append("\nDew point ").append(condition.dewPoint.toString(Units.Celsius, Units.Fahrenheit));
            if (condition.relativeHumidity != null) text.append("\nHumidity ").append(condition.relativeHumidity);
            if (condition.windSpeed != null) text.append("\nWind ").append(condition.windSpeed.toString(Units.MeterPerSecond, Units.MilePerHour));
            if (condition.pressure != null) text.append("\nPressure ").append(condition.pressure);
            if (condition.station != null && condition.station.name != null) text.append("\nat ").append(condition.station.name);
        }
        if (alerts != null) {
            // One line per alert, showing its type.
            for (Alert alert : alerts) text.append("\n").append(alert.type);
        }
        // Every line starts with a newline, so trim drops the leading one when there is no weather
        // text; with a null condition and no alerts the block is empty.
        detailsView.setText(text.toString().trim());
    }
}
