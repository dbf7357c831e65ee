/*
 * Holds the SDK's process-wide settings in static fields: one API client holding the HMAC
 * credential, one hosts controller, the default map style and the measurement system. Setters
 * write into these shared objects, so they apply to every later request.
 */
package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.Client.APIClient;
import com.bradanor.velocityweather.Core.Client.HMACCredential;
import com.bradanor.velocityweather.Core.Client.HostsController;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Client.IHostsController;

import java.util.List;

/**
 * The SDK's settings: API hosts, the shared access key and secret, the default map style and the
 * measurement system values are shown in.
 */
public final class SDKConfiguration {

    public enum Measurement { Metric, Imperial }

    /**
     * Volatile so that a change made on one thread is seen by readers on other threads; Imperial
     * until set.
     */
    public static volatile Measurement measurementSystem = Measurement.Imperial;

    /**
     * Created once with the class; getAPIClient always returns this same instance, and key changes
     * are applied to it.
     */
    private static final APIClient apiClient = new APIClient(new HMACCredential());

    private static final HostsController hostsController = new HostsController();

    private static String defaultMapStyle = "";

    private SDKConfiguration() {}

    public static IAPIClient getAPIClient() {
        return apiClient;
    }

    public static IHostsController getAPIHostController() {
        return hostsController;
    }

    /**
     * Passes the list to the controller that every APIProductRequest is built with.
     */
    public static void setAPIHosts(List<String> hosts) {
        hostsController.setHosts(hosts);
    }

    public static void setSharedAccessKeyAndSecret(String accessKey, String secretKey) {
        apiClient.setKeyAndSecret(accessKey, secretKey);
    }

    public static String getDefaultMapStyle() {
        return defaultMapStyle;
    }

    public static void setDefaultMapStyle(String style) {
        defaultMapStyle = style;
    }
}
