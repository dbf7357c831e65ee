/*
 * Callback for an asynchronous request that yields an access key and its secret, or an error.
 */
package com.sybemex.forecastsdk.interfaces;

public interface AccessKeysCompletionHandler {
    void onSuccess(String accessKey, String accessKeySecret);
    void onFailure(Throwable exception);
}
