/*
 * Runs a request to a URL either with a callback or by blocking for a result that may be null, and
 * can be cancelled.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;

public interface Operation<T> {

    void cancel();

    void executeAsync(@NonNull String url, @NonNull APICallback<T> callback);

    @Nullable
    T executeSync(@NonNull String url);
}
