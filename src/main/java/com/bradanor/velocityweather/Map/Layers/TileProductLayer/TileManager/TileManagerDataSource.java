package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/**
 * Where a TileManager gets the tiles it has not stored yet.
 */
public interface TileManagerDataSource {

    /**
     * @return the PNG of the tile (TMS numbering), or null when it can't be had; called off the
     * main thread
     */
    byte[] fetchTileData(int x, int y, int zoom);

    /**
     * @return the name of the tile set fetchTileData serves now (product and time), or null while
     * there is none; stored tiles are kept under it
     */
    String getTileSetName();
}
