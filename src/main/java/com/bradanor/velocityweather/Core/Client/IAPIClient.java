/*
 * Turns a host, a method and optional parameters into a signed URL string that is never null.
 */
package com.bradanor.velocityweather.Core.Client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APIParameters;

public interface IAPIClient {

    @NonNull
    String signURL(@NonNull String host, @NonNull String method, @Nullable APIParameters parameters);
}
