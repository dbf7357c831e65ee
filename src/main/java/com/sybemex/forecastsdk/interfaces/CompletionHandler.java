/*
 * Asynchronous callback for work that yields no value: success, or failure with its cause.
 */
package com.sybemex.forecastsdk.interfaces;

public interface CompletionHandler {
    void onSuccess();
    void onFailure(Throwable exception);
}
