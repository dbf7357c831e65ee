/*
 * Lazily creates one started Volley queue with no cache and an HTTP stack that passes every URL
 * through HostOverride.rewrite; performRequest only adds requests to it.
 */
package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.bradanor.webapi.HostOverride;

/**
 * The SDK's one Volley queue.
 */
public final class HTTPClient {

    private static HTTPClient instance;

    public final RequestQueue requestQueue;

    private HTTPClient() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(HostOverride::rewrite)));
        // The queue is started once here, so requests run as soon as they are added.
        requestQueue.start();
    }

    public static synchronized HTTPClient getInstance() {
        if (instance == null) {
            instance = new HTTPClient();
        }
        return instance;
    }

    public <T> Request<T> performRequest(Request<T> request) {
        return requestQueue.add(request);
    }
}
