/*
 * Ties a GET to a RequestFuture that serves as both its success and its error listener, so a
 * caller can block in getResponse until the body arrives or 30 seconds pass.
 */
package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Request whose body is waited for by the calling thread (never the main thread, where Volley
 * delivers).
 */
public class HTTPFutureRequest extends HTTPAsyncRequest {

    public static final int TIMEOUT_SECONDS = 30;

    public final RequestFuture<byte[]> future;

    public HTTPFutureRequest(String url) {
        this(url, RequestFuture.newFuture());
    }

    private HTTPFutureRequest(String url, RequestFuture<byte[]> future) {
        super(url, future, future);
        this.future = future;
        // Gives the future its request, so cancelling the future also cancels the request.
        future.setRequest(this);
    }

    /**
     * @return the body, or null on an HTTP error, timeout or cancel
     */
    public byte[] getResponse() {
        try {
            // An HTTP error arrives as ExecutionException and also gives null.
            return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }
}
