/*
 * Works like the Google Maps lightning animation, but takes a Mapbox visible region. One strike
 * request is sent per frame time over the window before it, and each result is looked up by the
 * timestamp's string form when that frame is drawn. stopAnimation cancels every stored request,
 * clears results and hands control back to the presenter. Unlike that variant, it clears nothing
 * when the animation starts, and instead clears the map on any frame that has no strikes.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Methods.APIObservation;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import q5.MapboxFrameFetchCallback;
import q5.MapboxFrameRequestCallback;
import q5.MapboxRequestHolder;

public class LightningStrikesMapboxAnimation implements DependedAnimation.DependendAnimationDataSource,
        DependedAnimation.DependendAnimationDelegate {
    public final HashMap<String, List<LightningStrike>> frameResults = new HashMap<>();
    public final VisibleRegion region;
    public final LightningStrikesContract.Presenter presenter;
    public final float timeWindowMinutes;
    public final MapboxRequestHolder requests;

    public LightningStrikesMapboxAnimation(LightningStrikesContract.Presenter presenter, VisibleRegion region, float timeWindowMinutes) {
        this.presenter = presenter;
        this.region = region;
        this.timeWindowMinutes = timeWindowMinutes;

        MapboxRequestHolder holder = new MapboxRequestHolder();
        holder.requestList = new ArrayList<>();
        this.requests = holder;
    }

    @Override
    public boolean isFrameExist(ZonedDateTime timestamp) {
        return true;
    }

    @Override
    public void prepareAnimation() {

    }

    @Override
    public void prepareFrames(@NonNull List<ZonedDateTime> frameTimes,
            DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener) {
        Preconditions.checkNotNull(listener);
        final int frameCount = frameTimes.size();
        // One counter and the total count go to every callback; an empty list sends no request.
        final AtomicInteger counter = new AtomicInteger(0);
        for (ZonedDateTime timestamp : frameTimes) {
            // Minutes become whole seconds, with the fraction cut off: 2.5 minutes gives 150 s
            // before the timestamp.
            ZonedDateTime start = timestamp.minusSeconds((long) (timeWindowMinutes * 60.0F));
            final ZonedDateTime end = timestamp;

            MapboxFrameFetchCallback callback = new MapboxFrameFetchCallback(this, timestamp, listener, counter, frameCount);
            APIObservation observation = VelocityWeatherAPI.observation();
            // Corners are converted with MbUtil.toGm because the observation API takes the Google
            // LatLng type.
            TextProductRequest request = observation.getLightningStrikes(MbUtil.toGm(region.farLeft),
                    MbUtil.toGm(region.nearRight), start, end);
            request.executeAsync(new MapboxFrameRequestCallback(callback));
            // Stored so stopAnimation can cancel every request it started.
            requests.requestList.add(request);
        }
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void updateFrame(Animation animation, ZonedDateTime timestamp) {
        // The key must match the string form that callbacks used to store the result.
        List<LightningStrike> strikes = frameResults.get(timestamp.toString());
        if (strikes != null && strikes.size() > 0) {
            presenter.presentLightningStrikes(strikes);
        } else {
            // Clearing on empty frames means each frame shows only its own strikes, not the last
            // non-empty one.
            presenter.removeLightningStrikes();
        }
    }

    @Override
    public void stopAnimation() {
        for (TextProductRequest request : requests.requestList) {
            request.cancel();
        }
        frameResults.clear();

        // Lets the presenter reload the live strikes after results are dropped.
        presenter.afterCancelAnimation();
    }
}
