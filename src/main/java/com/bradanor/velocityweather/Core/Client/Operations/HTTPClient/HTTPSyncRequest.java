/*
 * The same blocking request as its parent, under another name.
 */
package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

public class HTTPSyncRequest extends HTTPFutureRequest {

    public HTTPSyncRequest(String url) {
        super(url);
    }
}
