/*
 * Holds the weather layers drawn on one GoogleMap, sorted by ascending z-index. The class
 * registers itself for the map's camera idle and marker click events. A camera move stops the
 * animation and passes the new camera to every layer, and marker taps go to the layers from the
 * top down. As the animation controller's data source, it gathers the animations of the
 * AnimationLayer layers, and AnimationForwarder relays the controller's events to whatever
 * animationListener is set at the time. Adding or removing a layer stops the animation first.
 */
package com.bradanor.velocityweather.Map;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerDataSource;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Utilities.Log;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather layers on one Google map, in z-index order; each hears of camera moves. The
 * animation steps the animated layers through their frames together; its events go to
 * animationListener.
 */
public class WeatherMap implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, AnimationControllerDataSource {
    public final GoogleMap map;
    public final Context context;
    /**
     * Kept in 0..1 by setLayersOpacity, which then tells every layer to update its opacity.
     */
    public float layersOpacity = 1.0f;
    /**
     * Ordered by ascending z-index; addLayer keeps the order, so the last layer is the topmost.
     */
    public final ArrayList<Layer> layers = new ArrayList<>();
    public final AnimationController animationController;
    /**
     * Can be set or replaced at any time, because the forwarder reads it on each event.
     */
    public AnimationControllerListener animationListener;

    public WeatherMap(@NonNull GoogleMap map, @NonNull Context context) {
        this.map = map;
        this.context = context;
        // Both setters replace any listener set on the map before, so this object takes over these
        // events.
        map.setOnCameraIdleListener(this);
        map.setOnMarkerClickListener(this);
        // The controller gets this object as its data source and the forwarder as its listener.
        this.animationController = new AnimationController(this, new AnimationForwarder());
    }

    /**
     * Passes the animation's events on to animationListener, when there is one.
     */
    public final class AnimationForwarder implements AnimationControllerListener {
        @Override
        public void onAnimationPrepare(AnimationController controller) {
            if (animationListener != null) animationListener.onAnimationPrepare(controller);
        }

        @Override
        public void onAnimationStart(AnimationController controller) {
            if (animationListener != null) animationListener.onAnimationStart(controller);
        }

        @Override
        public void onAnimationStop(AnimationController controller) {
            if (animationListener != null) animationListener.onAnimationStop(controller);
        }

        @Override
        public void onAnimationProgressChanged(AnimationController controller, java.time.ZonedDateTime date, int progress) {
            if (animationListener != null) animationListener.onAnimationProgressChanged(controller, date, progress);
        }

        @Override
        public void onAnimationLoadingStart(AnimationController controller) {
            if (animationListener != null) animationListener.onAnimationLoadingStart(controller);
        }

        @Override
        public void onAnimationLoadingProgressChanged(AnimationController controller, int loaded, int total) {
            if (animationListener != null) animationListener.onAnimationLoadingProgressChanged(controller, loaded, total);
        }

        @Override
        public void onAnimationLoadingFinish(AnimationController controller) {
            if (animationListener != null) animationListener.onAnimationLoadingFinish(controller);
        }
    }

    @Override
    public List<Animation> getAnimations(AnimationController controller) {
        List<Animation> animations = new ArrayList<>();
        for (Layer layer : layers) {
            // Only AnimationLayer layers that currently have an animation count, in z-index order.
            Animation animation = layer instanceof AnimationLayer ? ((AnimationLayer) layer).getAnimation() : null;
            if (animation != null) {
                animations.add(animation);
            }
        }
        return animations;
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Makes a layer of the class (it needs a public no-argument constructor) and loads it with
     * the options.
     *
     * @return the layer, or null when it could not be made or loaded
     */
    public <T extends Layer> T addLayer(@NonNull Class<T> layerClass, @NonNull LayerOptions layerOptions) {
        Log.v("addLayer - " + layerClass);
        // Stopped first, because the set of animated layers is about to change.
        animationController.stopAnimation();
        int index = 0;
        // The new layer goes before the first layer whose z-index is not lower, so it ends up
        // below layers with an equal z. For z-indices [0.1, 0.5, 0.9] and a new layer at 0.5, the
        // index is 1.
        while (index < layers.size() && layers.get(index).getZIndex() < layerOptions.getZIndex()) {
            index++;
        }
        try {
            T layer = layerClass.newInstance();
            // The layer is loaded before it is added, so a load that throws leaves the list
            // unchanged.
            layer.load(context, this, layerOptions);
            layers.add(index, layer);
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeLayer(@NonNull Layer layer) {
        animationController.stopAnimation();
        // The layer is unloaded while it is still listed, then dropped from the list.
        layer.unload();
        layers.remove(layer);
    }

    /**
     * Removes the layers of exactly this class.
     */
    public <T extends Layer> void removeLayersByType(Class<T> layerClass) {
        // getLayersByType returns a new list, so removing layers while looping over it is fine.
        for (T layer : getLayersByType(layerClass)) {
            removeLayer(layer);
        }
    }

    public <T extends Layer> List<T> getLayersByType(Class<T> layerClass) {
        List<T> found = new ArrayList<>();
        for (Layer layer : layers) {
            // Exact class match; instances of subclasses are not counted.
            if (layer.getClass() == layerClass) {
                found.add(layerClass.cast(layer));
            }
        }
        return found;
    }

    public void setLayersOpacity(float opacity) {
        // For example, 1.4 is stored as 1 and -0.2 as 0.
        layersOpacity = Math.max(0, Math.min(1, opacity));
        for (Layer layer : layers) {
            layer.onUpdateOpacity();
        }
    }

    public void startAnimation() {
        animationController.startAnimation();
    }

    public void pauseAnimation() {
        animationController.pauseAnimation();
    }

    public void stopAnimation() {
        animationController.stopAnimation();
    }

    public void setAnimationProgress(int progress) {
        animationController.setAnimationProgress(progress);
    }

    /**
     * Asks every layer to load its data again.
     */
    public void refresh() {
        for (Layer layer : layers) {
            layer.onRefresh();
        }
    }

    public void clear() {
        // Iterates a copy, because removeLayer changes layers.
        for (Layer layer : new ArrayList<>(layers)) {
            removeLayer(layer);
        }
    }

    @Override
    public void onCameraIdle() {
        // The animation's frames cover the view it was made for.
        animationController.stopAnimation();
        for (Layer layer : layers) {
            // Each layer gets the map's current camera position and projection.
            layer.onCameraChange(map.getCameraPosition(), map.getProjection());
        }
    }

    /** A tap on a marker goes to the layers, top one first, until one takes it. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Goes from the top layer down; if no layer takes the tap, false leaves it to the map's
        // default handling.
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i).onSelectMarker(marker)) {
                return true;
            }
        }
        return false;
    }
}
