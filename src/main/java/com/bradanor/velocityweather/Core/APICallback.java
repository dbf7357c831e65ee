/*
 * T is the parsed response type that each call site chooses.
 */
package com.bradanor.velocityweather.Core;

/**
 * Receives the result of a web-API call: the parsed response or the error that ended it.
 */
public interface APICallback<T> {

    void onResponse(T response);

    void onError(Error error);
}
