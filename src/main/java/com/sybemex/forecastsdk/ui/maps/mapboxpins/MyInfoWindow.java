/*
 * Builds a two-line callout view for a location pin and refills it for each marker it is asked
 * about. The constructor lays out a white title line and a light-grey weather line once.
 * getInfoWindow looks up the pin through the owning AdvancedMapboxFragment, then writes the
 * place's nickname, its temperature and condition text, and an alert count into those lines. It
 * returns this same view on every call.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapboxFragment;

/**
 * The callout of a location pin: the place's name, its current weather and its alerts.
 */
public class MyInfoWindow extends LinearLayout {
    public final Activity activity;
    public final AdvancedMapboxFragment fragment;
    public final TextView titleView;
    public final TextView weatherView;

    public MyInfoWindow(Context context, Activity activity, AdvancedMapboxFragment fragment) {
        super(context);
        this.activity = activity;
        this.fragment = fragment;
        setOrientation(VERTICAL);
        // Six density-independent pixels converted to device pixels; for example, a density of 2.0
        // gives 12 px of padding on each side.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        weatherView = new TextView(context);
        weatherView.setTextColor(Color.LTGRAY);
        addView(titleView);
        addView(weatherView);
    }

    /**
     * Fills the callout for the pin of the marker; null when the marker has no pin.
     */
    public View getInfoWindow(Symbol symbol) {
        PlacePin pin = fragment.getPinForMarker(symbol);
        if (pin == null || pin.loc == null) return null;
        titleView.setText(pin.loc.getNickName());
        StringBuilder text = new StringBuilder();
        Condition condition = pin.loc.getCondition();
        if (condition != null) {
            // The temperature is written first, formatted with the two units passed, Celsius and
            // Fahrenheit.
            if (condition.temperature != null) text.append(condition.temperature.toString(Units.Celsius, Units.Fahrenheit));
            // A space goes before the condition text only when a temperature was already written.
            if (condition.weatherCodeText != null) text.append(text.length() > 0 ? " " : "").append(condition.weatherCodeText);
        }
        // A null alert list counts as no alerts.
        int alerts = pin.loc.getAlerts() == null ? 0 : pin.loc.getAlerts().size();
        // The count goes on its own line when the first line has text; for example, three alerts
        // give "3 alerts" and one gives "1 alert".
        if (alerts > 0) text.append(text.length() > 0 ? "\n" : "").append(alerts == 1 ? "1 alert" : alerts + " alerts");
        weatherView.setText(text);
        // With no weather and no alerts, the second line is hidden so the callout shrinks to the
        // title alone.
        weatherView.setVisibility(text.length() > 0 ? VISIBLE : GONE);
        // The same view instance is returned for every pin and is refilled on each call.
        return this;
    }
}
