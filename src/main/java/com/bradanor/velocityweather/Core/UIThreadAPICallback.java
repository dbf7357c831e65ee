package com.bradanor.velocityweather.Core;

/**
 * A callback whose results are delivered on the main thread.
 */
public interface UIThreadAPICallback<T> extends APICallback<T> {
}
