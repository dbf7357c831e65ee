/*
 * Asynchronous callback for server calls; success may carry null, as RegistrationUtils.post
 * passes.
 */
package com.sybemex.forecastsdk.interfaces;

import org.json.JSONObject;

public interface PostCompletionHandler {
    void onSuccess(JSONObject result);
    void onFailure(Throwable exception);
}
