/*
 * Fetches a place's weather in four independent parts, each with its own request, listener calls
 * and timestamp. refreshWeatherData filters the parts by age, stamps them, starts all the requests
 * together and counts the answers down to one completion call. Results replace the stored lists,
 * and the getters hand those lists out directly. Everything lives only in memory: all the fields
 * are transient and are filled by fetching.
 */
package com.sybemex.forecastsdk.models;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.APIModel;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.Forecast;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

/**
 * A place's weather from the weather API: the current condition, the daily and hourly forecasts
 * and the alerts in force. Listeners hear before and after each part is refreshed. The weather
 * is not stored with the place.
 */
public class BSWeatherLocationModel extends BSAlertsLocationModel {
    public enum BSWeatherType {
        CURRENT_CONDITIONS,
        DAILY_FORECAST,
        HOURLY_FORECAST,
        ALERTS
    }

    /** Without force, a part of the weather younger than this is not fetched again. */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000;

    private transient Condition condition;
    private transient List<DailyForecast> dailyForecasts = new ArrayList<>();
    private transient List<Forecast> hourlyForecasts = new ArrayList<>();
    private transient List<Alert> alerts = new ArrayList<>();
    private transient List<BSWeatherLocationModelListener> weatherListeners = new ArrayList<>();
    /**
     * Start time of each part's last request, in epoch milliseconds, created lazily on the first
     * refresh.
     */
    private transient EnumMap<BSWeatherType, Long> refreshedAt;

    public Condition getCondition() {
        return condition;
    }

    public List<DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }

    public List<Forecast> getHourlyForecasts() {
        return hourlyForecasts;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    /**
     * Goes through listeners(), so it works even when the transient list is null.
     */
    public void addWeatherListener(BSWeatherLocationModelListener listener) {
        listeners().add(listener);
    }

    public void removeWeatherListener(BSWeatherLocationModelListener listener) {
        listeners().remove(listener);
    }

    public void refreshWeatherData() {
        refreshWeatherData(false);
    }

    public void refreshWeatherData(boolean force) {
        // Requests all four parts, copied into a mutable list, with no completion handler.
        refreshWeatherData(new ArrayList<>(Arrays.asList(BSWeatherType.values())), force, null);
    }

    /**
     * Fetches the parts named (without force, only those not fetched within the interval); complete
     * (may be null) hears once all have answered, with the first error if any failed.
     */
    public void refreshWeatherData(ArrayList<BSWeatherType> types, boolean force, final CompletionHandler complete) {
        if (refreshedAt == null) refreshedAt = new EnumMap<>(BSWeatherType.class);
        final long now = System.currentTimeMillis();
        // Copied so that removeIf never changes the caller's list.
        types = new ArrayList<>(types);
        // A part never fetched reads 0, so it always qualifies. A part fetched 200,000 ms ago is
        // skipped, and one fetched 300,000 ms ago is fetched again.
        if (!force) types.removeIf(type -> now - refreshedAt.getOrDefault(type, 0L) < REFRESH_INTERVAL_MS);
        if (types.isEmpty()) {
            // Nothing left to fetch still reports success, and no listener hears anything.
            if (complete != null) complete.onSuccess();
            return;
        }
        // Stamped before any answer arrives. A failed request is therefore not retried without
        // force until the interval passes, and a second call in the meantime does not repeat it.
        for (BSWeatherType type : types) refreshedAt.put(type, now);
        // One-element arrays let the lambda and the callbacks change these values. With three
        // parts, pending runs 3, 2, 1, 0, and only the third answer calls complete.
        final int[] pending = {types.size()};
        // Keeps only the first error; later ones are dropped.
        final Error[] failure = {null};
        final Runnable done = () -> {
            if (--pending[0] == 0 && complete != null) {
                // Failure is reported even if other parts succeeded, and their data is already
                // stored.
                if (failure[0] == null) complete.onSuccess(); else complete.onFailure(failure[0]);
            }
        };
        for (BSWeatherType type : types) {
            switch (type) {
                case CURRENT_CONDITIONS:
                    // Each part's will callback fires at once, before its request goes out; the
                    // matching did callback comes only with data.
                    for (BSWeatherLocationModelListener l : listeners()) l.willUpdateCurrentConditions();
                    // There is no empty value here, so "no data" for the condition counts as a
                    // failure and condition keeps its old value.
                    load(VelocityWeatherAPI.observation().getMETAR(getCoordinate()), null, failure, done, (Condition result) -> {
                        condition = result;
                        for (BSWeatherLocationModelListener l : listeners()) l.didUpdateCurrentConditions();
                    });
                    break;
                case DAILY_FORECAST:
                    for (BSWeatherLocationModelListener l : listeners()) l.willUpdateDailyForecast();
                    // The day and hour counts come from BaronForecast's settings at the time of
                    // the call.
                    load(VelocityWeatherAPI.forecast().getDailyForecast(getCoordinate(), BaronForecast.getInstance().daysForecast), new APIList<>(), failure, done, result -> {
                        dailyForecasts = new ArrayList<>(result);
                        for (BSWeatherLocationModelListener l : listeners()) l.didUpdateDailyForecast();
                    });
                    break;
                case HOURLY_FORECAST:
                    for (BSWeatherLocationModelListener l : listeners()) l.willUpdateHourlyForecast();
                    load(VelocityWeatherAPI.forecast().getHourlyForecast(getCoordinate(), BaronForecast.getInstance().hrsForecast), new APIList<>(), failure, done, result -> {
                        hourlyForecasts = new ArrayList<>(result);
                        for (BSWeatherLocationModelListener l : listeners()) l.didUpdateHourlyForecast();
                    });
                    break;
                case ALERTS:
                    for (BSWeatherLocationModelListener l : listeners()) l.willUpdateAlerts();
                    load(VelocityWeatherAPI.nwsAlerts().getAlerts(getCoordinate()), new AlertArray(new ArrayList<>()), failure, done, result -> {
                        alerts = new ArrayList<>(result);
                        // Only the alerts callback passes this model to the listener.
                        for (BSWeatherLocationModelListener l : listeners()) l.didUpdateAlerts(this);
                    });
                    break;
            }
        }
    }

    private interface Receiver<T> {
        void received(T result);
    }

    /** The API reports an empty list as the error "no data": where empty is given, that is received as empty. */
    private <T extends APIModel> void load(TextProductRequest<T> request, final T empty, final Error[] failure, final Runnable done, final Receiver<T> receiver) {
        request.executeAsync(new APICallback<T>() {
            @Override
            public void onResponse(T response) {
                receiver.received(response);
                // done runs after the receiver, so stored data and listeners are updated before
                // complete hears.
                done.run();
            }

            @Override
            public void onError(Error error) {
                if (empty != null && "no data".equals(error.getMessage())) {
                    receiver.received(empty);
                } else if (failure[0] == null) {
                    failure[0] = error;
                }
                done.run();
            }
        });
    }

    private List<BSWeatherLocationModelListener> listeners() {
        // Created lazily because a transient field is null whenever the object was not built
        // through its constructor.
        if (weatherListeners == null) {
            weatherListeners = new ArrayList<>();
        }
        return weatherListeners;
    }
}
