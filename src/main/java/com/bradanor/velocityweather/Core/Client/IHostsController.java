/*
 * Gives the host for each request, one call per request.
 */
package com.bradanor.velocityweather.Core.Client;

public interface IHostsController {

    /**
     * @return the API host the next request goes to
     */
    String get();
}
