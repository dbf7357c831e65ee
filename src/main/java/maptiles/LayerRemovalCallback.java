/*
 * Tile data source for a MapStyleLayer. Each tile is fetched on demand by its TMS path, and the
 * product code names the tile set, so tiles of different products are kept apart.
 */
package maptiles;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Map.Layers.StyleLayer.MapStyleLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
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
        // The path runs zoom, then x, then y; for example, zoom 5, x 8, y 12 gives
        // tms/1.0.0/<code>/5/8/12.png. Locale.US keeps the digits ASCII.
        String path = String.format(Locale.US, "tms/1.0.0/%s/%d/%d/%d.png", layer.productCode, zoom, x, y);
        return TileProductLoader.fetch(path, new APIParameters());
    }

    @Override
    public String getTileSetName() {
        return layer.productCode;
    }
}
