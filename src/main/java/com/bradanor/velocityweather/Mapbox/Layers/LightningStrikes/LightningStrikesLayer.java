/*
 * Keeps a point layer of recent lightning strikes in step with the map view. onCreate reads the
 * options, builds the presenter and loader, and starts a first load; every camera change repeats
 * the load for the new visible region. The loader calls back into this class, which hands the
 * strikes to the presenter or has it clear them. onDestroy cancels the loader and drops both
 * fields, so callbacks that arrive later do nothing. A tap looks the strike up in the presenter's
 * feature map to fill the callout.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;


import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.Projection;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Locale;

/**
 * The lightning strikes of the last minutes over the visible map, reloaded when the camera
 * settles; while the map animates, each frame shows the strikes of the window before it.
 */
public class LightningStrikesLayer extends MapboxAnimationLayer implements LightningStrikesContract.LoadLightningStrikesCallback {
    public static final String SOURCE_ID = "LIGHTNINGS_SOURCE_ID";
    public static final String LAYER_ID = "LIGHTNINGS_LAYER_ID";

    public LightningStrikesPresenter presenter;
    public LightningStrikesMapboxContract.Loader loader;
    /**
     * Minutes of history each load covers; onCreate copies it from the options, where it defaults
     * to 15.
     */
    public float timeWindow;

    @Override
    public void onCreate(MapboxLayerOptions options) {
        // The options must be the lightning kind; the timestep and window below are read from the
        // checked result.
        LightningStrikesLayerOptions lightningOptions = Preconditions.checkInstanceOf(options, LightningStrikesLayerOptions.class);
        timestep = lightningOptions.timestep;
        timeWindow = lightningOptions.timeWindow;
        // This layer is always marked animated, whatever the options hold.
        animated = true;
        presenter = new LightningStrikesPresenter(getContext(), weatherMap, this);
        loader = new LightningStrikesMapboxLoader();
        // Runs last because it needs the loader created just above.
        loadCurrentState();
    }

    /**
     * Loads the strikes of the last timeWindow minutes over the visible region.
     */
    public void loadCurrentState() {
        // Nothing loads until the Mapbox map exists; the next camera change tries again.
        if (getMapboxMap() == null) return;
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // The window ends now in UTC and starts timeWindow minutes earlier: 15 minutes gives 900
        // seconds, and the cast drops any fraction of a second.
        loader.getLightningStrikes(getVisibleRegion(), now.minusSeconds((long) (timeWindow * 60)), now, this);
    }

    @Override
    public void onLightningStrikesLoaded(@NonNull List<LightningStrike> strikes) {
        // The presenter is null after onDestroy, so late results are dropped.
        if (presenter != null) presenter.presentLightningStrikes(strikes);
    }

    @Override
    public void onDataNotAvailable() {
        // Strikes are cleared only while both the presenter and the map are still present.
        if (presenter != null && getMapboxMap() != null) presenter.removeLightningStrikes();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        loadCurrentState();
    }

    @Override
    public Animation getAnimation() {
        LightningStrikesMapboxAnimation animation = new LightningStrikesMapboxAnimation(presenter, getVisibleRegion(), timeWindow);
        return new DependedAnimation(animation, animation);
    }

    @Override
    public void startAnimation() {}

    @Override
    public void stopAnimation() {}

    /**
     * The callout of a strike: its time and intensity.
     */
    @Override
    public boolean onSelectMarker(@NonNull Feature feature) {
        // Returning false leaves the tap unhandled when info windows are off or the geometry is
        // not a point.
        if (!isUseInfoWindow() || !(feature.geometry() instanceof Point)) return false;
        Point point = (Point) feature.geometry();
        // Null when the presenter has no strike for this feature; the callout body is then empty.
        LightningStrike strike = presenter.strikesByFeature.get(feature);
        // The callout id uses the point rounded to four decimals, so longitude -97.5 and latitude
        // 35.25 give lightning_callout_-97.5000_35.2500; the time prints in the device's default
        // time zone.
        showCallout(feature, String.format(Locale.US, "lightning_callout_%.4f_%.4f", point.longitude(), point.latitude()), "Lightning",
                strike == null ? "" : String.format(Locale.US, "%s\nIntensity %d", strike.date == null ? "" : new SimpleDateFormat("h:mm:ss aa", Locale.US).format(strike.date), strike.intensity));
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancel first, so that no loader callback runs after the fields below are cleared.
        loader.cancel();
        loader = null;
        presenter = null;
        // The layer is removed before its source, because Mapbox will not remove a source that a
        // layer still uses.
        weatherMap.removeLayerWithId(LAYER_ID);
        weatherMap.removeSourceWithId(SOURCE_ID);
    }

    @Override
    public String getLayerId() {
        return LAYER_ID;
    }
}
