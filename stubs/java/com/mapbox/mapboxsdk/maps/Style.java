// Stand-in for the Mapbox Maps SDK for Android v9 (com.mapbox.mapboxsdk), which is not to be had here.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A map style: its layers bottom to top, its sources and images. The style JSON at the URI is not
 * read (no renderer), so a style starts empty; ids are unique as in the SDK.
 */
public class Style {
    private final String uri;
    private final List<Layer> layers = new ArrayList<>();
    private final List<Source> sources = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(String uri) {
        this.uri = uri;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    public static class Builder {
        String uri;

        @NonNull
        public Builder fromUri(@NonNull String url) {
            uri = url;
            return this;
        }
    }

    @NonNull
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    @Nullable
    public Layer getLayer(@NonNull String id) {
        return find(layers, id, Layer::getId);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Layer> T getLayerAs(@NonNull String id) {
        return (T) getLayer(id);
    }

    public void addLayer(@NonNull Layer layer) {
        insert(layer, layers.size());
    }

    /** As in the SDK, an unknown below-id puts the layer on top. */
    public void addLayerBelow(@NonNull Layer layer, @NonNull String below) {
        int index = layers.indexOf(getLayer(below));
        insert(layer, index < 0 ? layers.size() : index);
    }

    public void addLayerAbove(@NonNull Layer layer, @NonNull String above) {
        int index = layers.indexOf(getLayer(above));
        if (index < 0) {
            throw new IllegalArgumentException("Could not find layer: " + above);
        }
        insert(layer, index + 1);
    }

    /** An index past the top puts the layer on top (the style JSON's layers are not loaded here). */
    public void addLayerAt(@NonNull Layer layer, int index) {
        insert(layer, Math.max(0, Math.min(index, layers.size())));
    }

    private void insert(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            // The SDK throws CannotAddLayerException for a duplicate id; this stub throws
            // IllegalStateException instead.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
    }

    public boolean removeLayer(@NonNull Layer layer) {
        return layers.remove(layer);
    }

    @NonNull
    public List<Source> getSources() {
        return new ArrayList<>(sources);
    }

    @Nullable
    public Source getSource(@NonNull String id) {
        return find(sources, id, Source::getId);
    }

    private static <T> T find(List<T> items, String id, Function<T, String> idOf) {
        for (T item : items) {
            if (idOf.apply(item).equals(id)) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Source> T getSourceAs(@NonNull String id) {
        return (T) getSource(id);
    }

    public void addSource(@NonNull Source source) {
        if (getSource(source.getId()) != null) {
            // The SDK throws CannotAddSourceException for a duplicate id; this stub throws
            // IllegalStateException, so code that catches the SDK's exception would miss it.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.add(source);
    }

    /** As in the SDK, a source that a layer still draws is not removed. */
    public boolean removeSource(@NonNull Source source) {
        for (Layer layer : layers) {
            if (layer.getSourceId().equals(source.getId())) {
                return false;
            }
        }
        return sources.remove(source);
    }

    public void addImage(@NonNull String name, @NonNull Bitmap image) {
        images.put(name, image);
    }

    @Nullable
    public Bitmap getImage(@NonNull String id) {
        return images.get(id);
    }

    public void removeImage(@NonNull String name) {
        images.remove(name);
    }
}
