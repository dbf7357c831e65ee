/*
 * Tablet map screen on AdvancedMapFragment. It inflates the tablet layout once and reuses it, and
 * wires an animation bar to the map controller for scrubbing, play, pause and the now button.
 * While resumed, it shows the selected place name and the current product name on the places
 * button view returned by Util.showPlacesButton. Product text that arrives while paused is kept in
 * productName and shown on the next onResume. For weather pins, checkWeather decides when a pin's
 * icon must change, and loadWeatherPinGraphics renders an icon onto the red, blue and yellow pins
 * in the background, caching the result by drawable ID.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.bradanor.velocityweather.UI.Animation.AnimationBarView;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBarView;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.ui.maps.pins.PlacePin;
import com.bradanor.mobilemet.utils.images.ImageUtil;
import com.sybemex.forecastsdk.utils.Logger;
import com.bradanor.mobilemet.Util;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.time.ZonedDateTime;
import java.util.Objects;

import java.util.Locale;

public class BSMapFragment_Tablet extends AdvancedMapFragment {
    private static final String TAG = "BaronWx:MapTablet";


    /**
     * Pin graphics keyed by weather-icon drawable ID. loadWeatherPinGraphics adds an entry before
     * its background load starts, and that entry's loaded flag turns true only if rendering
     * succeeds.
     */
    private final SparseArray<WeatherPinGraphic> weatherPinGraphics = new SparseArray<>();


    /**
     * These views are non-null only between onResume and onPause, so setProductText and
     * checkPlaces check them for null before writing.
     */
    private TextView productNameView = null;
    private TextView locationNameView = null;
    /**
     * Last product text received, kept so that onResume can put it on a freshly fetched product
     * name view.
     */
    private String productName = null;

    private AnimationBar animationBar = null;

    /**
     * Starts true, becomes false in onResume and becomes true again in onPause.
     */
    private boolean paused = true;


    /**
     * Map pin for a place that also tracks its weather icon. An iconID of -1 means no icon has
     * been chosen yet, and correctIconShown is cleared whenever a new icon is picked.
     */
    public static class WeatherPin extends PlacePin {
        int iconID = -1;
        boolean correctIconShown = false;

        public WeatherPin(BSLocationModel location) {

            super(location);
        }

    }

    /**
     * Returns true when the pin needs its icon redrawn. For example, a pin with iconID -1 whose
     * condition maps to icon N gets iconID N and correctIconShown false, and the call returns
     * true. Once correctIconShown is true, later calls with the same N return false. A missing
     * condition or weather code leaves the pin unchanged and returns false.
     */
    private boolean checkWeather(WeatherPin pin) {
        Condition condition = pin.loc.getCondition();
        if ((condition != null) && (condition.weatherCodeValue != null)) {
            // A night icon is requested whenever the condition is not in daylight.
            int newID = ImageUtil.getSybeMexIcon(condition.weatherCodeValue, !condition.daylight);
            Logger.wLog(TAG, String.format(Locale.US, "iconID == %1$d", newID), getContext());
            if ((newID != pin.iconID) || !pin.correctIconShown) {
                pin.iconID = newID;
                pin.correctIconShown = false;
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null for a drawable that is not a BitmapDrawable, such as a vector or shape
     * drawable. An unknown ID makes getDrawable throw Resources.NotFoundException.
     */
    private @Nullable
    Bitmap getBitmap(Resources res, int id) {
        Drawable resource = res.getDrawable(id);
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
            return bitmapDrawable.getBitmap();
        }
        return null;
    }

    private String getPlaceName() {
        BSCoreLocationModel selectedPlace = BSActiveLocationManager.getInstance().getSelectedLocation();
        // Falls back to the fixed label when no location is selected.
        return (selectedPlace == null) ? "Current location" : selectedPlace.getNickName();
    }

    private void handlePlacesClick(View v) {
        showPlacesChooser();
    }

    /**
     * Static entry point that forwards a click to the fragment's places chooser.
     */
    public static void onPlacesButtonClicked(BSMapFragment_Tablet fragment, View v) {
        fragment.handlePlacesClick(v);
    }


    /**
     * Renders one weather icon onto the red, blue and yellow pin drawables on a background thread.
     */
    private void loadWeatherPinGraphics(final int resID) {
        final WeatherPinGraphic graphic = new WeatherPinGraphic();
        // Resources are fetched on the calling thread before the task starts, and the background
        // work uses this reference.
        final Resources res = getResources();
        weatherPinGraphics.put(resID, graphic);
        Logger.wLog("test", String.format(Locale.US, "Loading graphics for %1$d", resID), getContext());

        new AsyncTask<Void, Void, WeatherPinGraphic>() {
            @Override
            protected WeatherPinGraphic doInBackground(Void... params) {
                final Bitmap weatherIcon = getBitmap(res, resID);
                // An icon drawable that is not a bitmap ends the load early, and its map entry
                // keeps loaded false.
                if (weatherIcon == null) {
                    return null;
                }

                try {
                    // requireNonNull throws NullPointerException if a pin drawable is not a
                    // bitmap; only Resources.NotFoundException is caught below.
                    graphic.red = createPinIcon(weatherIcon, Objects.requireNonNull(getBitmap(res, R.drawable.wxmap_pin_red)));
                    graphic.blue = createPinIcon(weatherIcon, Objects.requireNonNull(getBitmap(res, R.drawable.wxmap_pin_blue)));
                    // The orange field holds the icon drawn on the yellow pin drawable.
                    graphic.orange = createPinIcon(weatherIcon, Objects.requireNonNull(getBitmap(res, R.drawable.wxmap_pin_yellow)));
                } catch (Resources.NotFoundException e) {
                    Logger.wLog(TAG, e.getMessage(), getContext());
                    return null;
                }

                graphic.usedFlag = true;
                return graphic;
            }

            @Override
            protected void onPostExecute(WeatherPinGraphic weatherPinGraphic) {
                if (weatherPinGraphic != null) {
                    weatherPinGraphic.loaded = true;
                    Logger.wLog(TAG, String.format(Locale.US, "Finished loading graphics for %1$d", resID), getContext());
                }
            }
        }.execute();
    }

    @Override
    public void checkPlaces() {
        super.checkPlaces();

        if (locationNameView != null) {
            locationNameView.setText(getPlaceName());
        }
    }

    /**
     * Draws the weather icon onto a mutable ARGB_8888 copy of the pin, which leaves the source pin
     * bitmap unchanged, and wraps the result as a marker descriptor.
     */
    public BitmapDescriptor createPinIcon(Bitmap weatherIcon, Bitmap pin) {

        final Bitmap result = pin.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas resultCanvas = new Canvas(result);

        final float pinWidth = pin.getWidth();
        final float pinHeight = pin.getHeight();

        final Rect bounds = new Rect(0, 0, weatherIcon.getWidth(), weatherIcon.getHeight());
        final float iconPercentWidth = 0.5f;
        final float iconPercentX = 0.144f;
        final float iconPercentY = 0.173f;

        // The icon is scaled to fill a box from 14.4% to 50% of the pin's width and from 17.3% to
        // 60% of its height, without keeping its aspect ratio. For a 100x200 pin the box is left
        // 14.4, top 34.6, right 50 and bottom 120.
        resultCanvas.drawBitmap(weatherIcon, bounds, new RectF(pinWidth * iconPercentX, pinHeight * iconPercentY, pinWidth * iconPercentWidth, pinHeight * 0.6f), null);

        return BitmapDescriptorFactory.fromBitmap(result);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Because the menu is cleared first, this fragment's items replace any already in the
        // menu.
        menu.clear();
        inflater.inflate(R.menu.tablet_map_options, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
        // When topView is already set, the existing layout is returned early, so the listener
        // setup and init() below run only for the first inflation.
        destroyed = false;
        if (topView != null) {
            return topView;
        }
        topView = inflater.inflate(R.layout.tablet_map, parent, false);

        AnimationBarView animBarVw = findViewById(R.id.mapAnimationBar);
        animationBar = animBarVw.getAnimationBar();

        animationBar.setOnAnimationBarListener(new AnimationBar.AnimationBarListener(){

            @Override
            public void onAnimationProgressChanged(int progress) {
                mapController.setMapAnimationProgress(progress);
            }

            @Override
            public void onNowButtonClick() {
                mapController.stopMapAnimation();
            }

            @Override
            public void onStateButtonClick(AnimationBar.AnimationBarState state) {
                // PLAYING starts the animation; any other state pauses it and forces the bar to
                // PAUSED.
                if (state == AnimationBar.AnimationBarState.PLAYING) {
                    mapController.startMapAnimation();
                }
                else {
                    mapController.pauseMapAnimation();
                    animationBar.setState(AnimationBar.AnimationBarState.PAUSED);
                }
            }
        });

        LegendsBarView legendVw = this.topView.findViewById(R.id.mapLegendBar);
        // mLegendsBar is assigned before init() runs.
        mLegendsBar = legendVw.getLegendsBar();

        init();
        return topView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass, and its result is returned.
        if (item.getItemId() == R.id.mapOverlay) {
            showMapLayersActivity(0);
        }
        else if (item.getItemId() == R.id.mapLocations) {
            showPlacesChooser();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;
        Util.hidePlacesButton((AppCompatActivity) getActivity());

        // With the views dropped, product text arriving from now on is only stored in productName
        // until the next onResume.
        productNameView = null;
        locationNameView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        paused = false;
        // The activity must be an AppCompatActivity, or this cast throws ClassCastException.
        View topVw = Util.showPlacesButton((AppCompatActivity) getActivity());

        locationNameView = topVw.findViewById(R.id.locationManagerButton);
        productNameView = topVw.findViewById(R.id.productName);

        topVw.setOnClickListener(this::handlePlacesClick);

        locationNameView.setText(getPlaceName());
        // Restores product text that arrived while paused or before the first resume.
        if (productName != null) {
            productNameView.setText(productName);
        }
        productNameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAnimationBarProgress(ZonedDateTime date, int progress) {
        animationBar.setProgress(progress);
        animationBar.setDate(date);
    }

    @Override
    public void setAnimationBarState(AnimationBar.AnimationBarState state) {
        animationBar.setState(state);
    }

    @Override
    public void setProductText(String text, int sourceIndex, int time) {
        // Only the text is used; sourceIndex and time have no effect in this layout.
        this.productName = text;
        if (productNameView != null) {
            productNameView.setText(text);
        }
    }

    /**
     * Does nothing here; the place name is refreshed by checkPlaces and onResume instead.
     */
    @Override
    public void updateLocationName() {

    }


    @Override
    public void setLegendImage(int imageID) {
    }

    @Override
    public void setSecondaryProductText(String text) {
    }

    /**
     * Rendered pin variants for one weather icon; the private constructor means only the enclosing
     * class creates them.
     */
    public static class WeatherPinGraphic {
        BitmapDescriptor blue;
        BitmapDescriptor red;
        BitmapDescriptor orange;
        Bitmap blueBitmap;
        Bitmap redBitmap;
        Bitmap orangeBitmap;
        boolean loaded = false;
        boolean usedFlag;

        private WeatherPinGraphic() {
        }

        /**
         * Frees only the raw Bitmap fields that are set and leaves the BitmapDescriptor fields as
         * they are. A recycled bitmap cannot be drawn again.
         */
        public void recycle() {
            if (blueBitmap != null) {
                blueBitmap.recycle();
            }
            if (redBitmap != null) {
                redBitmap.recycle();
            }
            if (orangeBitmap != null) {
                orangeBitmap.recycle();
            }
        }

    }
}
