/*
 * RecyclerView row for a tablet weather tile showing a location's current conditions, a three-day
 * forecast, an hourly strip and the place name. The constructor inflates the layout, caches child
 * views in a TileViews, fills them with "---" placeholders and ties a units listener to window
 * attachment. onBindData stores the location, adds a weather listener to it and calls
 * updateConditions, which fills each section from that location. viewDetached removes the weather
 * listener again. Views whose data is missing keep their placeholders or whatever an earlier
 * binding left.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.bradanor.mobilemet.utils.images.ImageUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class WeatherConditionViewHolder extends RecyclerView.ViewHolder {

    public final Context context;


    /**
     * Created once in the constructor. The same instance is added on attach and removed on detach,
     * so each removal matches an earlier add.
     */
    public UnitsUpdateListener forecastListener;
    /**
     * Created on the first bind with a location and reused on every rebind, so viewDetached
     * removes the same instance that onBindData added.
     */
    public SourceRemovalCallback weatherListener;
    public SybeMexApplication app;
    /**
     * Holds the child views looked up once in the constructor. The update methods check it for
     * null before use.
     */
    public TileViews views = null;
    public BSLocationModel location;

    public static final int TAB_OVERVIEW = 0;
    public static final int TAB_HOURLY = 2;

    public static Bundle args(final int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        return args;
    }

    /**
     * Converts the value to the temperature units currently set on the forecast singleton and
     * rounds half up to a whole degree. For example, 21.6 gives "22º" and -2.5 gives "-2º". A null
     * value gives "---".
     */
    public static String formatTemperature(final DataValue value) {
        if (value != null) {
            BaronForecast forecast = BaronForecast.getInstance();
            Units units = forecast.getTemperatureUnits();
            long temperature = Math.round(value.getValue(units, units));
            return temperature + "\u00ba";
        }

        return "---";
    }

    /**
     * The units listener is registered with the shared forecast singleton while the row is
     * attached to a window and removed when it is detached, so no holder stays reachable from it.
     */
    public WeatherConditionViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_weather_tile, parent, false));
        new GregorianCalendar();
        context = parent.getContext();

        TileViews tileViews = new TileViews();
        views = tileViews;

        tileViews.placeNickName = itemView.findViewById(R.id.placeNickName);

        tileViews.currentConditionsIcon = itemView.findViewById(R.id.currentConditionsIcon);
        tileViews.currentTemp = itemView.findViewById(R.id.currentTempTextView);
        tileViews.currentConditions = itemView.findViewById(R.id.currentConditionsTextView);

        tileViews.dayOneLow = itemView.findViewById(R.id.dayOneLowTextView1);
        tileViews.dayTwoLow = itemView.findViewById(R.id.dayTwoLowTextView2);
        tileViews.dayThreeLow = itemView.findViewById(R.id.dayThreeLowTextView3);

        tileViews.dailyIcon1 = itemView.findViewById(R.id.dailyIcon1);
        tileViews.dailyWeekday1 = itemView.findViewById(R.id.dailyWeekdayTextView1);
        tileViews.dailyTemp1 = itemView.findViewById(R.id.dailyTempTextView1);
        tileViews.dailyPrecip1 = itemView.findViewById(R.id.dailyPrecipTextView1);
        tileViews.dailyIcon2 = itemView.findViewById(R.id.dailyIcon2);
        tileViews.dailyWeekday2 = itemView.findViewById(R.id.dailyWeekdayTextView2);
        tileViews.dailyTemp2 = itemView.findViewById(R.id.dailyTempTextView2);
        tileViews.dailyPrecip2 = itemView.findViewById(R.id.dailyPrecipTextView2);
        tileViews.dailyIcon3 = itemView.findViewById(R.id.dailyIcon3);
        tileViews.dailyWeekday3 = itemView.findViewById(R.id.dailyWeekdayTextView3);
        tileViews.dailyTemp3 = itemView.findViewById(R.id.dailyTempTextView3);
        tileViews.dailyPrecip3 = itemView.findViewById(R.id.dailyPrecipTextView3);


        BaronForecast baronForecast = BaronForecast.getInstance();
        if (forecastListener == null) {
            forecastListener = new UnitsUpdateListener(this);
        }
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                baronForecast.addUpdateListener(forecastListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                baronForecast.removeUpdateListener(forecastListener);
            }
        });

        // Placeholders stay until updateConditions fills in data. Icons are hidden rather than
        // cleared.
        tileViews.placeNickName.setText("---");
        tileViews.currentConditionsIcon.setVisibility(View.INVISIBLE);
        tileViews.currentTemp.setText("---");
        tileViews.currentConditions.setText("---");

        tileViews.dayOneLow.setText("---");
        tileViews.dayTwoLow.setText("---");
        tileViews.dayThreeLow.setText("---");

        tileViews.dailyIcon1.setVisibility(View.INVISIBLE);
        tileViews.dailyWeekday1.setText("---");
        tileViews.dailyTemp1.setText("---");
        tileViews.dailyPrecip1.setText("---");

        tileViews.dailyIcon2.setVisibility(View.INVISIBLE);
        tileViews.dailyWeekday2.setText("---");
        tileViews.dailyTemp2.setText("---");
        tileViews.dailyPrecip2.setText("---");

        tileViews.dailyIcon3.setVisibility(View.INVISIBLE);
        tileViews.dailyWeekday3.setText("---");
        tileViews.dailyTemp3.setText("---");
        tileViews.dailyPrecip3.setText("---");
    }

    public final void bindDailyForecast(DailyForecast forecast, TextView weekday, ImageView icon, TextView lowTemp, TextView highTemp, TextView precip) {
        // The weekday comes from the start of the daytime period and is formatted in the
        // location's timezone, so the day name matches the location, not the device. This reads
        // location, so a location must be bound before the call.
        Date valid = forecast.daytimeForecast != null ? forecast.daytimeForecast.validBegin : null;
        Context context = this.context;

        if (valid != null) {
            Locale locale = Util.getCurrentLocale(context);
            SimpleDateFormat formatter = new SimpleDateFormat("EEE", locale);

            formatter.setTimeZone(location.getTimezone());
            weekday.setText(formatter.format(valid));
        } else {
            weekday.setText("---");
        }

        if (forecast.daytimeForecast != null) {
            // Daily icons always use the daytime variant of the weather code.
            int imageId = ImageUtil.getSybeMexIcon(forecast.daytimeForecast.weatherCodeValue, false);
            Util.setIconImage(icon, imageId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }

        // lowTemp may be null, in which case only the low text is skipped. The other views are
        // required.
        if (lowTemp != null) {
            DataValue temperatureValue = forecast.nighttimeForecast != null ? forecast.nighttimeForecast.temperature : null;
            lowTemp.setText(formatTemperature(temperatureValue));
        }

        DataValue highValue = forecast.daytimeForecast != null ? forecast.daytimeForecast.temperature : null;
        highTemp.setText(formatTemperature(highValue));

        DataValue precipProb = forecast.daytimeForecast != null ? forecast.daytimeForecast.precipitationProbability : null;

        // The source value is rounded. For example, 34.6 shows "35%", while 0.4 rounds to 0 and
        // hides the text, as does a missing value.
        long value = precipProb != null ? Math.round(precipProb.getSourceValue()) : 0;
        if (value > 0) {
            precip.setText(String.format(Util.getCurrentLocale(context), "%d%%", value));
            precip.setVisibility(View.VISIBLE);
        } else {
            precip.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateConditions() {
        BSWeatherLocationModel weatherLoc = location;

        TileViews tv = views;
        if (weatherLoc != null && tv != null) {
            Condition current = weatherLoc.getCondition();
            if (current != null) {
                // The daylight flag selects between the day and night icon variants.
                boolean isNight = !current.daylight;
                int currentIconId =
                        ImageUtil.getSybeMexIcon(current.weatherCodeValue, isNight);
                Util.setIconImage(tv.currentConditionsIcon, currentIconId);
                tv.currentConditionsIcon.setVisibility(View.VISIBLE);

                tv.currentTemp.setText(formatTemperature(current.temperature));

                // The condition text is shown only when a weather code value is present. Otherwise
                // "---" is shown even if text exists.
                if (current.weatherCodeValue != null) {
                    tv.currentConditions.setText(current.weatherCodeText);
                } else {
                    tv.currentConditions.setText("---");
                }

            } else {
                tv.currentConditionsIcon.setVisibility(View.INVISIBLE);
                tv.currentTemp.setText("---");
                tv.currentConditions.setText("---");
            }
        }

        if (location != null && views != null) {
            List<DailyForecast> forecasts = new ArrayList<>(location.getDailyForecasts());
            // With fewer than three days, all three day slots keep their current contents:
            // placeholders, or values from an earlier location.
            if (forecasts.size() >= 3) {
                TileViews tiles = views;
                bindDailyForecast(forecasts.get(0), tiles.dailyWeekday1, tiles.dailyIcon1, tiles.dayOneLow, tiles.dailyTemp1, tiles.dailyPrecip1);
                bindDailyForecast(forecasts.get(1), tiles.dailyWeekday2, tiles.dailyIcon2, tiles.dayTwoLow, tiles.dailyTemp2, tiles.dailyPrecip2);
                bindDailyForecast(forecasts.get(2), tiles.dailyWeekday3, tiles.dailyIcon3, tiles.dayThreeLow, tiles.dailyTemp3, tiles.dailyPrecip3);
            }
        }

        // The hourly strip is updated even when current conditions are missing. It returns early
        // by itself when there is no location.
        updateHourlyForecast();

        if (tv != null) {
            BSCoreLocationModel l = location;
            // Without a location, the name view is GONE, so it takes no space in the row.
            if (l == null) {
                View v = tv.placeNickName;
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            } else {
                TextView tv2 = tv.placeNickName;
                if (tv2 != null) {
                    // A device location shows its actual name, while other locations show their
                    // nickname.
                    if (l instanceof BSDeviceLocationModel) {
                        tv2.setText(l.getActualName());
                    } else {
                        tv2.setText(l.getNickName());
                    }

                    views.placeNickName.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Restricts annotated int values to TAB_OVERVIEW or TAB_HOURLY. Source retention means this is
     * only checked at compile time.
     */
    @IntDef({TAB_OVERVIEW, TAB_HOURLY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewPagerTabChooser {
    }

    public final void updateHourlyForecast() {
        if (location == null || views == null) {
            return;
        }

        BSLocationModel location = this.location;
        // The hourly view is looked up on each call instead of being cached in TileViews. If the
        // layout lacks it, this step is skipped.
        HourlyForecastTabletView hourlyView = itemView.findViewById(R.id.hourly_forecast_view);

        if (hourlyView != null) {
            hourlyView.displayData(location.getHourlyForecasts(), location.getTimezone());
        }
    }

    public void viewRecycled() {
    }

    /**
     * Stops condition updates for the bound location when the row is recycled; rebinding adds the
     * listener again.
     */
    public void viewDetached() {
        if (location != null) {
            location.removeWeatherListener(weatherListener);
        }
    }

    public void onBindData(BSLocationModel location) {
        LinearLayout tapAnchor = itemView.findViewById(R.id.hourly_forecast_view_tap);
        Guideline guideline = itemView.findViewById(R.id.guideline);

        Context context = this.context;
        // When the resource string is "FULL", the row is split at one third and the hourly area
        // becomes tappable. Otherwise the guideline moves to the full width and the tap area is
        // removed.
        if (context.getString(R.string.defaultForecastTabletSize).equals("FULL")) {
            guideline.setGuidelinePercent(0.33f);
            tapAnchor.setVisibility(View.VISIBLE);
            tapAnchor.setOnClickListener(new TabClickListener(this, 0));
        } else {
            guideline.setGuidelinePercent(1.0f);
            tapAnchor.setVisibility(View.GONE);
        }

        // The whole row gets TabClickListener mode 1, while the hourly tap area above gets mode 0.
        itemView.setOnClickListener(new TabClickListener(this, 1));

        app = SybeMexApplication.getInstance();

        Integer indexProp = 0;
        SharedPreferences prefs = context.getSharedPreferences("WeatherTileConfiguration", Context.MODE_PRIVATE);
        String configId = indexProp.toString();

        // The location is stored before the listener registration and the updateConditions calls,
        // which read this field.
        this.location = location;
        if (location != null) {
            if (weatherListener == null) {
                weatherListener = new SourceRemovalCallback(this, 1);
            }

            location.addWeatherListener(weatherListener);
            updateConditions();
        }

        Util.logPageView(context, this);
        // This runs even for a null location. In that case it only hides the name view, and the
        // other views keep their contents.
        updateConditions();
    }

}
