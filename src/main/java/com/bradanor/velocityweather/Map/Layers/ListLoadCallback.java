/*
 * Adapts a layer loader's list response to two plain callbacks, so each loader passes method
 * references instead of writing its own APICallback.
 */
package com.bradanor.velocityweather.Map.Layers;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;

import java.util.function.Consumer;

/**
 * Hands a layer loader's list to the loaded callback; nothing, an empty list or an error is "no
 * data".
 */
public class ListLoadCallback<T extends APIList<?>> implements APICallback<T> {
    public final Consumer<T> loaded;
    public final Runnable notAvailable;

    public ListLoadCallback(Consumer<T> loaded, Runnable notAvailable) {
        this.loaded = loaded;
        this.notAvailable = notAvailable;
    }

    @Override
    public void onResponse(T list) {
        // A null or empty list goes to notAvailable, so loaded only ever receives a list with at
        // least one item.
        if (list == null || list.isEmpty()) notAvailable.run();
        else loaded.accept(list);
    }

    @Override
    public void onError(Error error) {
        // The error itself is dropped; callers only learn that no data came.
        notAvailable.run();
    }
}
