/*
 * Shows a storm vector as a title, a block of values and a line of cities. setStormVector fills
 * the values at once, clears the cities and asks the loader for new ones, with this layout as the
 * callback. onCitiesLoaded fills the cities line when they arrive, and leaving the window calls
 * the loader's cancel.
 */
package com.bradanor.velocityweather.UI.StormVectors;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayerContract;

import java.util.List;
import java.util.Locale;

/**
 * The full details of a storm vector: its title, movement, values and the cities in its path.
 */
public class StormVectorInfoLayout extends LinearLayout implements StormVectorsLayerContract.LoadCitiesCallback {
    public final TextView titleView;
    public final TextView detailsView;
    public final TextView citiesView;
    /**
     * The same loader serves every setStormVector call and is cancelled on detach.
     */
    public final StormVectorInfoLoader loader = new StormVectorInfoLoader();

    public StormVectorInfoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        detailsView = new TextView(context);
        citiesView = new TextView(context);
        addView(titleView);
        addView(detailsView);
        addView(citiesView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setStormVector(StormVector vector) {
        StringBuilder text = new StringBuilder();
        // A missing or zero speed counts as not moving, so the first line reads New instead of a
        // direction and speed.
        if (vector.speed != null && vector.speed.getSourceValue() != 0) {
            text.append(String.format(Locale.US, "Moving %s at %s", vector.getWindDirectionDescription(), vector.speed.toString(Units.KilometerPerHour, Units.MilePerHour)));
        } else {
            text.append("New");
        }
        line(text, "Max reflectivity ", vector.maxReflectivity, null, null);
        line(text, "VIL ", vector.vil, null, null);
        // bti is a primitive, so 0 stands for absent; Locale.US keeps the decimal point, and 2.46
        // shows as BTI 2.5.
        if (vector.bti != 0) text.append(String.format(Locale.US, "\nBTI %.1f", vector.bti));
        line(text, "Shear rate ", vector.shearRate, Units.MeterPerSecond, Units.MilePerHour);
        line(text, "Height ", vector.height, Units.Meter, Units.Foot);
        line(text, "Top ", vector.top, Units.Meter, Units.Foot);
        line(text, "Hail ", vector.hail, null, null);
        line(text, "Severe hail ", vector.severeHail, null, null);
        line(text, "Hail size ", vector.hailSize, Units.Centimeter, Units.Inch);
        detailsView.setText(text);
        // Clears the previous vector's cities so they do not show while the new ones load.
        citiesView.setText("");
        loader.requestCities(vector, this);
    }

    private static void line(StringBuilder text, String label, DataValue value, Units metric, Units imperial) {
        // Skips absent values; units are passed only where the value needs a metric and an
        // imperial form, otherwise its plain toString is used.
        if (value == null) return;
        text.append('\n').append(label).append(metric == null ? value.toString() : value.toString(metric, imperial));
    }

    @Override
    public void onCitiesLoaded(StormVector stormVector, List<Placemark> placemarks) {
        StringBuilder text = new StringBuilder();
        for (Placemark city : placemarks) {
            // The first city gets the prefix and later ones a comma, each named by its city or
            // else its full name: places A and B give "Cities in path: A, B", and an empty list
            // clears the line.
            text.append(text.length() == 0 ? "Cities in path: " : ", ").append(city.city != null ? city.city : city.fullName);
        }
        citiesView.setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        loader.cancel();
        super.onDetachedFromWindow();
    }
}
