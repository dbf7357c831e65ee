package com.bradanor.velocityweather.Map;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Utilities.Log;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather layers on one Google map, in z-index order; each hears of camera moves.
 */
public class WeatherMap implements GoogleMap.OnCameraIdleListener {
    public final GoogleMap map;
    public final Context context;
    public float layersOpacity = 1.0f;
    public final ArrayList<Layer> layers = new ArrayList<>();

    public WeatherMap(@NonNull GoogleMap map, @NonNull Context context) {
        this.map = map;
        this.context = context;
        map.setOnCameraIdleListener(this);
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
        int index = 0;
        while (index < layers.size() && layers.get(index).getZIndex() < layerOptions.getZIndex()) {
            index++;
        }
        try {
            T layer = layerClass.newInstance();
            layer.load(context, this, layerOptions);
            layers.add(index, layer);
            return layer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void removeLayer(@NonNull Layer layer) {
        layer.unload();
        layers.remove(layer);
    }

    /**
     * Removes the layers of exactly this class.
     */
    public <T extends Layer> void removeLayersByType(Class<T> layerClass) {
        for (T layer : getLayersByType(layerClass)) {
            removeLayer(layer);
        }
    }

    public <T extends Layer> List<T> getLayersByType(Class<T> layerClass) {
        List<T> found = new ArrayList<>();
        for (Layer layer : layers) {
            if (layer.getClass() == layerClass) {
                found.add(layerClass.cast(layer));
            }
        }
        return found;
    }

    public void setLayersOpacity(float opacity) {
        layersOpacity = Math.max(0, Math.min(1, opacity));
        for (Layer layer : layers) {
            layer.onUpdateOpacity();
        }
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
        for (Layer layer : new ArrayList<>(layers)) {
            removeLayer(layer);
        }
    }

    @Override
    public void onCameraIdle() {
        for (Layer layer : layers) {
            layer.onCameraChange(map.getCameraPosition(), map.getProjection());
        }
    }
}
