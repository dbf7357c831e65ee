/*
 * Serves one product instance's tiles to a TileManager. The instance is set through setTimestamp
 * and, for a forecast, setForecastIssuedTime. From these, getTileSetName builds the name the
 * stored tiles are kept under, and fetchTileData builds the matching TMS path. Both treat a null
 * or empty issued time as not a forecast. The static fetch method, which TileProductWMSLoader also
 * uses, signs an API path and waits for the response body.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPClient;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPSyncRequest;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManagerDataSource;

import java.util.Locale;

/**
 * The tiles of one product instance: the instance time (and, for a forecast, the run it was
 * issued by) is set when the newest instance is known.
 */
public class TileProductLoader implements TileManagerDataSource {
    public final String productCode;
    public final String productConfig;
    /**
     * Volatile, because fetchTileData reads these fields on loader threads while the setters run
     * elsewhere.
     */
    private volatile String timestamp;
    private volatile String forecastIssuedTime;

    public TileProductLoader(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getForecastIssuedTime() {
        return forecastIssuedTime;
    }

    public void setForecastIssuedTime(String forecastIssuedTime) {
        this.forecastIssuedTime = forecastIssuedTime;
    }

    /**
     * code+config+time, and for a forecast code+config+issued+time.
     */
    public String getTileSetName() {
        // Each field is read once, so a concurrent set cannot change a value partway through
        // building the name.
        String time = timestamp;
        String issued = forecastIssuedTime;
        if (time == null) {
            return null;
        }
        // For example, code X, config c and time T give "X+c+T"; with issued run R the name is
        // "X+c+R+T". Locale.US keeps the formatting independent of the device's locale.
        return issued != null && !issued.isEmpty() ? String.format(Locale.US, "%s+%s+%s+%s", productCode, productConfig, issued, time) : String.format(Locale.US, "%s+%s+%s", productCode, productConfig, time);
    }

    @Override
    public byte[] fetchTileData(int x, int y, int zoom) {
        String time = timestamp;
        String issued = forecastIssuedTime;
        // With no instance time set yet there is no tile set, so nothing is fetched.
        if (time == null) {
            return null;
        }
        // A forecast's tiles name the run in the path and the time shown as valid_time.
        boolean forecast = issued != null && !issued.isEmpty();
        // For example, zoom 3, x 2 and y 5 for a non-forecast product give
        // tms/1.0.0/X+c+T/3/2/5.png.
        String path = String.format(Locale.US, "tms/1.0.0/%s+%s+%s/%d/%d/%d.png", productCode, productConfig, forecast ? issued : time, zoom, x, y);
        APIParameters parameters = forecast ? new APIParameters("valid_time", time) : new APIParameters();
        return fetch(path, parameters);
    }

    /**
     * @return the body of the API path signed with the parameters, or null when it can't be had;
     * waits for it, so never called on the main thread
     */
    public static byte[] fetch(String path, APIParameters parameters) {
        // The host comes from the host controller, and the API client signs the full URL along
        // with the parameters.
        HTTPSyncRequest request = new HTTPSyncRequest(SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), path, parameters));
        // Blocks the calling thread until the request finishes.
        HTTPClient.getInstance().performRequest(request);
        return request.getResponse();
    }
}
