/*
 * Base for HTTP operations that send a URL through HTTPClient and turn the raw response bytes into
 * a T. executeAsync hands results to OperationListener objects, while executeSync reads the
 * response from an HTTPSyncRequest future and passes its bytes to the subclass's parseResponse.
 * Both record the request in currentRequest so that cancel can stop it.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPAsyncRequest;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPClient;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPFutureRequest;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPSyncRequest;
import com.bradanor.velocityweather.Utilities.Preconditions;

import listeners.OperationListener;

public abstract class AbstractOperation<T> implements Operation<T>
{

    /**
     * Taken from HTTPClient.getInstance() when the operation is built; every request reaches it
     * through performRequest.
     */
    public final HTTPClient httpClient;

    /**
     * Holds only the latest request; each execute call overwrites it, so cancel reaches just the
     * most recent one.
     */
    public Request currentRequest;



    public AbstractOperation()
    {
        this.httpClient = HTTPClient.getInstance();
    }


    @Override
    public void cancel()
    {
        // Before any request has been made, cancel does nothing.
        if (null != currentRequest)
        {
            currentRequest.cancel();
        }
    }

    @Override
    public void executeAsync(@NonNull String url, @NonNull APICallback<T> callback)
    {
        Preconditions.checkNotNull(url, "url cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // The same listener type handles both the response and the error
        currentRequest = performRequest(new HTTPAsyncRequest(url, new OperationListener(this, callback), new OperationListener(this, callback)));
    }

    @Nullable
    @Override
    public T executeSync(@NonNull String url)
    {
        Preconditions.checkNotNull(url, "url cannot be null");

        HTTPFutureRequest future = new HTTPSyncRequest(url);

        currentRequest = performRequest(future);

        // parseResponse receives whatever getResponse returns, so a failed or empty response is
        // left for the subclass to handle.
        return parseResponse(future.getResponse());
    }


    public Request performRequest(@NonNull Request request)
    {
        Preconditions.checkNotNull(request, "request cannot be null");

        return httpClient.performRequest(request);
    }

    /**
     * Subclasses return null when the bytes cannot be turned into a T.
     */
    @Nullable
    public abstract T parseResponse(byte[] response);
}
