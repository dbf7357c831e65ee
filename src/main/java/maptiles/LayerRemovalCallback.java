package maptiles;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPClient;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPSyncRequest;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.StyleLayer.MapStyleLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManagerDataSource;

import java.util.Locale;

/**
 * The tiles of a MapStyleLayer's styled product (TMS), stored under its product code.
 */
public final class LayerRemovalCallback implements TileManagerDataSource {
    public final MapStyleLayer layer;

    public LayerRemovalCallback(MapStyleLayer layer) {
        this.layer = layer;
    }

    @Override
    public byte[] fetchTileData(int x, int y, int zoom) {
        String path = String.format(Locale.US, "tms/1.0.0/%s/%d/%d/%d.png", layer.productCode, zoom, x, y);
        HTTPSyncRequest request = new HTTPSyncRequest(SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), path, new APIParameters()));
        HTTPClient.getInstance().performRequest(request);
        return request.getResponse();
    }

    @Override
    public String getTileSetName() {
        return layer.productCode;
    }
}
