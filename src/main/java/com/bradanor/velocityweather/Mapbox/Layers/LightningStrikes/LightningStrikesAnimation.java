/*
 * Supplies and draws the frames of a lightning animation. prepareFrames sends one asynchronous
 * strike request per frame time, covering the visible region over the timeWindowMinutes before it,
 * and keeps each request so stopAnimation can cancel it. updateFrame reads frameResults by the
 * timestamp's string form and hands any strikes to the presenter. Starting clears the live
 * strikes, and stopping cancels requests, drops results and asks the presenter to restore the live
 * view.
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
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import q5.FrameFetchCallback;
import q5.FrameRequestCallback;
import q5.RequestHolder;

public class LightningStrikesAnimation implements DependedAnimation.DependendAnimationDataSource,
        DependedAnimation.DependendAnimationDelegate {
    public final HashMap<String, List<LightningStrike>> frameResults = new HashMap<>();
    public final VisibleRegion region;
    public final LightningStrikesContract.Presenter presenter;
    public final float timeWindowMinutes;
    public final RequestHolder requests;

    public LightningStrikesAnimation(LightningStrikesContract.Presenter presenter, VisibleRegion region, float timeWindowMinutes) {
        this.presenter = presenter;
        this.region = region;
        this.timeWindowMinutes = timeWindowMinutes;

        RequestHolder holder = new RequestHolder();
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
        // All callbacks share one counter and the total frame count; with an empty list no request
        // is sent.
        final AtomicInteger counter = new AtomicInteger(0);
        for (ZonedDateTime timestamp : frameTimes) {
            // The window is converted to seconds and truncated: 5.0 minutes gives 300 s, 0.25
            // gives 15 s, and 0.01 gives 0.6, which becomes 0, so the range collapses to the
            // timestamp itself.
            ZonedDateTime start = timestamp.minusSeconds((long) (timeWindowMinutes * 60.0F));
            final ZonedDateTime end = timestamp;

            FrameFetchCallback callback = new FrameFetchCallback(this, timestamp, listener, counter, frameCount);
            APIObservation observation = VelocityWeatherAPI.observation();
            TextProductRequest request = observation.getLightningStrikes(region.farLeft, region.nearRight, start, end);
            request.executeAsync(new FrameRequestCallback(callback));
            // Kept so stopAnimation can cancel requests still in flight.
            requests.requestList.add(request);
        }
    }

    @Override
    public void startAnimation() {
        presenter.removeLightningStrikes();
    }

    @Override
    public void updateFrame(Animation animation, ZonedDateTime timestamp) {
        // Whatever fills frameResults must key it with timestamp.toString() for this lookup to
        // match.
        List<LightningStrike> strikes = frameResults.get(timestamp.toString());
        // An empty or missing frame leaves the previous frame's strikes on screen.
        if (strikes != null && strikes.size() > 0) {
            presenter.presentLightningStrikes(strikes);
        }
    }

    @Override
    public void stopAnimation() {
        for (TextProductRequest request : requests.requestList) {
            request.cancel();
        }
        frameResults.clear();

        // Hands control back so the presenter can reload the live strikes cleared at start.
        presenter.afterCancelAnimation();
    }
}
