/*
 * Shows the weather of the selected location while the fragment is resumed. On resume it reads the
 * selection from BSActiveLocationManager, registers a listener on it and asks it to refresh; on
 * pause it unregisters. Each relevant update posts a redraw to the view, and show rebuilds the
 * whole page from the location's current data every time.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.Forecast;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.bradanor.mobilemet.modules.home.views.WeatherConditionViewHolder.formatTemperature;

/**
 * The forecast page of the selected location: its current condition, a row per day and a row per
 * hour, shown again whenever the location's weather is refreshed.
 */
public class BSForecastFragment extends Fragment {
    /**
     * Set on each resume; null when nothing is selected or the selection is not a
     * BSWeatherLocationModel, and then show prints the no-location text.
     */
    private BSWeatherLocationModel location;
    private TextView place;
    private TextView current;
    private LinearLayout daily;
    private LinearLayout hourly;

    /**
     * Only current-condition, daily and hourly updates trigger a redraw; alert, moon, sun and
     * today updates fall through to the base class's empty methods.
     */
    private final BSWeatherLocationModelListener listener = new BSWeatherLocationModelListener() {
        @Override
        public void didUpdateCurrentConditions() {
            showLater();
        }

        @Override
        public void didUpdateDailyForecast() {
            showLater();
        }

        @Override
        public void didUpdateHourlyForecast() {
            showLater();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forecast_page, container, false);
        place = view.findViewById(R.id.forecastPlace);
        current = view.findViewById(R.id.forecastCurrent);
        daily = view.findViewById(R.id.forecastDaily);
        hourly = view.findViewById(R.id.forecastHourly);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BSCoreLocationModel selected = BSActiveLocationManager.getInstance().getSelectedLocation();
        // The listener is added to the object kept in this field, so onPause removes it from the
        // same model even if the selection changes in between.
        location = selected instanceof BSWeatherLocationModel ? (BSWeatherLocationModel) selected : null;
        if (location != null) {
            location.addWeatherListener(listener);
            location.refreshWeatherData();
        }
        // Draws at once from the data the location already holds, without waiting for the refresh
        // started above to report back.
        show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (location != null) {
            location.removeWeatherListener(listener);
        }
    }

    /**
     * Posting to the view runs show on the UI thread whatever thread the callback came from; once
     * the view no longer exists the update is skipped.
     */
    private void showLater() {
        View view = getView();
        if (view != null) {
            view.post(this::show);
        }
    }

    private void show() {
        // Clearing both lists first makes each call replace the rows rather than append
        // duplicates.
        daily.removeAllViews();
        hourly.removeAllViews();
        if (location == null) {
            place.setText(R.string.forecast_no_location);
            current.setText(null);
            return;
        }
        place.setText(location.getNickName());
        Condition condition = location.getCondition();
        current.setText(condition == null ? "---" : formatTemperature(condition.temperature) + " " + condition.weatherCodeText);
        SimpleDateFormat day = format("EEEE");
        for (DailyForecast forecast : location.getDailyForecasts()) {
            // The day's date and weather text come from the daytime part, falling back to the
            // nighttime part; e.g. a day with only a night forecast prints "--- / " plus the night
            // temperature.
            Forecast part = forecast.daytimeForecast != null ? forecast.daytimeForecast : forecast.nighttimeForecast;
            String low = forecast.nighttimeForecast != null ? " / " + formatTemperature(forecast.nighttimeForecast.temperature) : "";
            addRow(daily, day, part, (forecast.daytimeForecast != null ? formatTemperature(forecast.daytimeForecast.temperature) : "---") + low);
        }
        SimpleDateFormat hour = format("EEE HH:mm");
        List<Forecast> hours = location.getHourlyForecasts();
        for (Forecast forecast : hours) {
            addRow(hourly, hour, forecast, formatTemperature(forecast.temperature));
        }
    }

    /**
     * Formats in the location's time zone, so days and hours show the local time at the place;
     * show calls it only after checking that location is not null.
     */
    private SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(location.getTimezone());
        return format;
    }

    private void addRow(LinearLayout list, SimpleDateFormat format, Forecast forecast, String temperatures) {
        TextView row = new TextView(list.getContext());
        // A null forecast (both parts missing) or a missing start time prints "---" in place of
        // the date, and a missing weather text prints nothing.
        Date begin = forecast != null ? forecast.validBegin : null;
        row.setText((begin != null ? format.format(begin) : "---") + "  " + temperatures + "  " + (forecast != null && forecast.weatherCodeText != null ? forecast.weatherCodeText : ""));
        list.addView(row);
    }
}
