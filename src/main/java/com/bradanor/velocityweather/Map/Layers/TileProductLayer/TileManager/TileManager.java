/*
 * Keeps one map layer's tile overlays in step with the data source and the camera. selectTileSet
 * compares the data source's tile set name with the cache's current TileState, which is keyed by
 * the hash of that name. When the name changes, it clears the overlays, starts a purge of the old
 * set's stored tiles and builds a new state. updateTiles first runs that check. It then turns the
 * visible bounds into a column and row range at the camera's zoom and hands the range to
 * TileDisplayCache, holding the cache's lock, the same lock setVisible takes.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import map.tiles.GlobalMercator;
import map.tiles.PurgeTilesTask;
import map.tiles.TileDatabase;
import map.tiles.TileDisplayCache;
import map.tiles.TileOverlayState;
import map.tiles.TileRange;
import product.TileState;

/**
 * Shows a layer's tile set as ground overlays over the visible part of the map: the tiles come
 * from tilecache.db, else from the data source (and are stored). A new tile set (another product
 * or time) purges the stored tiles of the one before. Called on the main thread.
 */
public class TileManager {
    /**
     * Stored tiles; close marks it closed and purges of replaced tile sets run against it.
     */
    public final TileDatabase database;
    public final TileDisplayCache cache;
    public final TileManagerDataSource dataSource;
    /**
     * The z-index given to each new TileState; it has no effect on a state that already exists.
     */
    public float zIndex;

    public TileManager(Context context, Layer layer, TileManagerDataSource dataSource) {
        this.database = new TileDatabase(context);
        this.dataSource = dataSource;
        // The cache gets this manager, so it can reach the database and the data source.
        this.cache = new TileDisplayCache(this, layer);
    }

    public void setProduct(String productCode, float opacity, float zIndex) {
        // Set before selectTileSet, because a new TileState is built with this z-index.
        this.zIndex = zIndex;
        cache.setOpacity(opacity);
        selectTileSet();
    }

    /**
     * Follows the data source's tile set; a change drops the overlays and purges the old set's
     * stored tiles.
     */
    public void selectTileSet() {
        String name = dataSource.getTileSetName();
        TileState current = cache.currentState;
        // Same tile set (equal name hash): the overlays and stored tiles are kept and nothing more
        // is done.
        if (current != null && name != null && current.productId == name.hashCode()) {
            return;
        }
        cache.clear();
        if (current != null) {
            // The purge takes the old state's productId, read before currentState is replaced
            // below.
            PurgeTilesTask purge = new PurgeTilesTask();
            purge.tileProduct = current.productId;
            purge.database = database;
            purge.execute();
        }
        if (name != null) {
            // With no name, no new state is made here; updateTiles then shows nothing once
            // currentState is null.
            cache.currentState = new TileState(name.hashCode(), zIndex);
        }
    }

    public void updateTiles(CameraPosition cameraPosition, Projection projection) {
        selectTileSet();
        if (cache.currentState == null) {
            return;
        }
        // The zoom is truncated and clamped to 0..21, so 5.7 becomes 5 and there are 1 << 5 = 32
        // columns and rows.
        int zoom = Math.max(0, Math.min(21, (int) cameraPosition.zoom));
        int count = 1 << zoom;
        LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
        GlobalMercator$Point sw = GlobalMercator.latLonToMercator(bounds.southwest.latitude, bounds.southwest.longitude, zoom);
        GlobalMercator$Point ne = GlobalMercator.latLonToMercator(bounds.northeast.latitude, bounds.northeast.longitude, zoom);
        // Mercator tile coordinates are floored to tile indices; for example, sw.x 30.4 gives
        // column 30.
        int minColumn = (int) Math.floor(sw.x);
        int maxColumn = (int) Math.floor(ne.x);
        // A view across the antimeridian has its west column east of its east column. With 32
        // columns, sw.x 30.4 and ne.x 1.2 give 30 > 1, so the range becomes -2..1.
        if (minColumn > maxColumn) {
            minColumn -= count;
        }
        // Columns past the east edge count from the west one turn lower, so only negatives wrap.
        if (maxColumn >= count) {
            minColumn -= count;
            maxColumn -= count;
        }
        // A span of count or more columns covers the whole world, so it is reduced to 0..count-1
        // rather than repeating tiles.
        if (maxColumn - minColumn >= count) {
            minColumn = 0;
            maxColumn = count - 1;
        }
        // Rows run from the south-west corner up to the north-east corner, so row numbers grow
        // northward, as in TMS numbering; they are clamped to 0..count-1.
        int minRow = Math.max(0, (int) Math.floor(sw.y));
        int maxRow = Math.min(count - 1, (int) Math.floor(ne.y));
        synchronized (cache) {
            cache.visibleRange = new TileRange(minColumn, minRow, maxColumn, maxRow, zoom);
            cache.refresh();
        }
    }

    public void setOpacity(float opacity) {
        cache.setOpacity(opacity);
    }

    /**
     * Hidden tiles stop loading; shown again, the visible range is loaded and shown.
     */
    public void setVisible(boolean visible) {
        synchronized (cache) {
            // The paused flag is set under the lock, so refresh sees the new state.
            cache.paused = !visible;
            if (visible) {
                cache.refresh();
            } else {
                // The overlays are only hidden, not removed, so showing the layer again can
                // refresh without starting over.
                for (Object info : cache.tiles.values()) {
                    if (((TileOverlayState) info).overlay != null) {
                        ((TileOverlayState) info).overlay.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Removes the overlays, stops the loaders and closes the database once the last load is done.
     */
    public void close() {
        cache.clear();
        // The executor is shut down and then dropped, after the overlays are cleared.
        cache.executor.shutdown();
        cache.executor = null;
        // closed is set under database.state's own lock.
        synchronized (database.state) {
            database.state.closed = true;
        }
        if (database.reservation != null) {
            database.reservation.release();
        }
    }
}
