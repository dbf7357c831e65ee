/*
 * Base for requests sent to the configured weather API hosts instead of a host given for each
 * request.
 */
package com.bradanor.velocityweather.Core.Requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.SDKConfiguration;

/**
 * A request to the weather API's hosts.
 */
public abstract class APIProductRequest extends ProductRequest {

    /**
     * Every subclass shares the one host controller from SDKConfiguration, so setting hosts there
     * affects all of them.
     */
    public APIProductRequest(@NonNull final String path, @Nullable final APIParameters params) {
        super(SDKConfiguration.getAPIHostController(), path, params);
    }
}
