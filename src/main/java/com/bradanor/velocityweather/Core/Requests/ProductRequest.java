/*
 * The base for API product requests: it holds a host, path and query parameters, and builds a
 * signed URL from them through the current API client. Subclasses add an operation and implement
 * onCancel. A canceled flag set by cancel() controls delivery of results and errors to callbacks
 * that are not UIThreadAPICallback.
 */
package com.bradanor.velocityweather.Core.Requests;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Client.IHostsController;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Utilities.Preconditions;

import app.routing.DispatchRunnable;

abstract public class ProductRequest {

    @NonNull
    public final String host;
    @NonNull
    public final String path;
    public APIParameters parameters;

    public boolean canceled = false;

    @NonNull
    public IAPIClient apiClient;

    public ProductRequest(@NonNull final IHostsController hostsController,
                          @NonNull final String path,
                          @Nullable final APIParameters params) {
        Preconditions.checkNotNull(hostsController, "hostsController cannot be null");
        Preconditions.checkNotEmpty(path, "path cannot be empty");
        // The host is read once here, so later changes in the hosts controller do not affect this
        // request.
        host = hostsController.get();
        this.path = path;
        // A null params becomes an empty set, so getParameters and getUrl never see null.
        parameters = params == null ? new APIParameters() : params;
        apiClient = SDKConfiguration.getAPIClient();
    }

    public void cancel() {
        // The flag is set before onCancel, so a delivery that checks it afterwards sees the
        // request as canceled.
        canceled = true;
        onCancel();
    }

    public abstract void onCancel();

    @NonNull
    public String getUrl() {
        // The URL is signed on every call, so parameters or a client changed after construction
        // show up in the next URL.
        return apiClient.signURL(host, path, parameters);
    }

    public void setAPIClient(@NonNull final IAPIClient apiClient) {
        Preconditions.checkNotNull(apiClient, "apiClient cannot be null");

        this.apiClient = apiClient;
    }

    public void setParameters(@NonNull final APIParameters parameters) {
        Preconditions.checkNotNull(parameters, "parameters cannot be null");

        this.parameters = parameters;
    }

    @NonNull
    public IAPIClient getAPIClient() {
        return apiClient;
    }

    @NonNull
    public APIParameters getParameters() {
        return parameters;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public <T> void handleResult(APICallback<T> callback, T result) {
        // A UIThreadAPICallback is posted to the main looper via DispatchRunnable (kind 2 for
        // results); this branch does not read the canceled flag before posting. Any other callback
        // runs on the calling thread, and only if the request is not canceled.
        if (callback instanceof UIThreadAPICallback) {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 2, callback, result));
        } else if (!canceled) {
            callback.onResponse(result);
        }
    }

    public void handleError(APICallback callback, Error error) {
        if (callback instanceof UIThreadAPICallback) {
            // The error path mirrors handleResult, with DispatchRunnable kind 1.
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, 1, callback, error));
        } else if (!canceled) {
            callback.onError(error);
        }
    }
}
