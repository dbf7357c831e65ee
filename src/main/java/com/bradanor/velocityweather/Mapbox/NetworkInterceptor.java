/*
 * An OkHttp interceptor that passes each request on unchanged and logs the code and URL of any
 * response outside the 200 to 299 range.
 */
package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Utilities.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches the map's tile and style traffic and logs the requests that fail.
 */
public final class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            Log.v(response.code() + " " + chain.request().url());
        }
        // The response is returned even when it failed, so the caller still sees the error.
        return response;
    }
}
