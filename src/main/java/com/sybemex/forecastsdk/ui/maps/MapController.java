/*
 * Drives a Google WeatherMap for a page: initMap stores the map, registers this as its animation
 * listener and then tells the delegate mapLoaded. Every other call does nothing before initMap and
 * again after destroy, because each one checks map for null. Animation events are forwarded to the
 * delegate's animation bar; the loading events are ignored.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.WeatherMap;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.time.ZonedDateTime;

/**
 * Drives a page's Google WeatherMap: camera, refresh, lifecycle and animation; what happens goes
 * to the delegate (the page).
 */
public class MapController implements AnimationControllerListener {
    public final Context context;
    public final boolean simple;
    public MapControllerDelegate delegate;
    public WeatherMap map;

    public MapController(Context context, boolean simple) {
        this.context = context;
        this.simple = simple;
    }

    public void initMap(WeatherMap map) {
        this.map = map;
        // The listener is registered before mapLoaded, so an animation the delegate starts from
        // that callback is already reported.
        map.animationListener = this;
        if (delegate != null) {
            delegate.mapLoaded();
        }
    }

    public boolean isMapAvailable() {
        return map != null;
    }

    public WeatherMap getMap() {
        return map;
    }

    public void panToLocation(double lat, double lon, float zoom) {
        panToLocation(lat, lon, zoom, false, false);
    }

    /**
     * A negative zoom keeps the current one; with wait the move is made after what the main
     * thread has queued (the map's first layout).
     */
    public void panToLocation(double lat, double lon, float zoom, boolean animate, boolean wait) {
        if (map == null) {
            return;
        }
        Runnable move = () -> {
            // Checked again inside the runnable because, with wait, destroy may null the map
            // before the posted move runs.
            if (map != null) {
                // For example, zoom -1 with the camera at 11 moves to the new point at 11, while
                // zoom 8 moves there at 8.
                map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom < 0 ? map.map.getCameraPosition().zoom : zoom));
            }
        };
        if (wait) {
            new Handler(Looper.getMainLooper()).post(move);
        } else {
            move.run();
        }
    }

    /**
     * Reloads the layers' data.
     */
    public void updateMap(boolean added) {
        if (map == null) {
            return;
        }
        // Every call refreshes the map; only added also tells the delegate, so a plain refresh
        // stays silent.
        map.refresh();
        if (added && delegate != null) {
            delegate.mapUpdated();
        }
    }

    public void onPause() {
        if (map != null) {
            // Pausing the page stops the animation instead of pausing it.
            map.stopAnimation();
        }
    }

    public void onResume() {
        // Each resume refreshes the layers and reports mapUpdated.
        updateMap(true);
    }

    public void destroy() {
        if (map != null) {
            // Cleared before release; afterwards every method here is a no-op until a new initMap.
            map.clear();
            map = null;
        }
    }

    public void startMapAnimation() {
        if (map != null) {
            map.startAnimation();
        }
    }

    public void pauseMapAnimation() {
        if (map != null) {
            map.pauseAnimation();
        }
    }

    public void stopMapAnimation() {
        if (map != null) {
            map.stopAnimation();
        }
    }

    public void setMapAnimationProgress(int progress) {
        if (map != null) {
            map.setAnimationProgress(progress);
        }
    }

    @Override
    public void onAnimationPrepare(AnimationController controller) {}

    @Override
    public void onAnimationStart(AnimationController controller) {
        if (delegate != null) {
            // The bar gets its start, end and now dates before being set to PLAYING.
            delegate.setAnimationBarStartEndNowDate(controller.getStartDate(), controller.getEndDate(), controller.getNowDate());
            delegate.setAnimationBarState(AnimationBar.AnimationBarState.PLAYING);
        }
    }

    @Override
    public void onAnimationStop(AnimationController controller) {
        if (delegate != null) {
            delegate.setAnimationBarState(AnimationBar.AnimationBarState.STOPPED);
        }
    }

    @Override
    public void onAnimationProgressChanged(AnimationController controller, ZonedDateTime date, int progress) {
        if (delegate != null) {
            delegate.setAnimationBarProgress(date, progress);
        }
    }

    @Override
    public void onAnimationLoadingStart(AnimationController controller) {}

    @Override
    public void onAnimationLoadingProgressChanged(AnimationController controller, int loaded, int total) {}

    @Override
    public void onAnimationLoadingFinish(AnimationController controller) {}
}
