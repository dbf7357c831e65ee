/*
 * Loads queued tiles for a TileDisplayCache until the queue is empty or the cache is paused. Each
 * pass takes one key under the owner's monitor, reads the tile's bytes from the database or else
 * the data source, and decodes a bitmap. It then computes the bounds and posts a ShowTileRunnable
 * to the owner's handler, and failures go to onTileLoadFailed.
 */
package map.tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.CallbackDispatcher;

import androidx.appcompat.view.menu.ShowTileRunnable;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.DatabaseReservationCounter$Reservation;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercator$LatLon;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManagerDataSource;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import product.TileState;

public final class TileLoader implements Runnable {

    public TileDisplayCache owner;
    public TileManager tileManager;

    @Override
    public final void run() {
        while (true) {
            TileDisplayCache owner = this.owner;
            byte[] bytes;
            CallbackDispatcher result;
            // The queue, activeLoads and load states are shared with TileDisplayCache, so they
            // change only under the owner's monitor.
            synchronized (owner) {
                while (true) {
                    bytes = null;
                    if (owner.paused || owner.pendingTiles.isEmpty()) {
                        // Lowered inside the lock, so refresh can count this loader as gone.
                        --owner.activeLoads;
                        result = null;
                        break;
                    }
                    TileKey key = (TileKey) owner.pendingTiles.removeFirst();
                    // Keys that left the range or have no entry are skipped; the loop pops until
                    // it finds a usable key or the queue is empty.
                    if (owner.isWithinRange(key)) {
                        TileOverlayState info = (TileOverlayState) owner.tiles.get(key);
                        if (info != null) {
                            info.loadState = 2;
                            result = new CallbackDispatcher(owner.currentState, key, 26);
                            break;
                        }
                    }
                }
            }

            if (result == null) {
                return;
            }

            TileKey key = (TileKey) result.second;
            TileManager manager = this.tileManager;
            TileDatabase store = manager.database;
            // 先读本地缓存，没有再从数据源获取并写回缓存
            DatabaseReservationCounter$Reservation reservation = store.createReservation();
            if (reservation != null) {
                try {
                    int productId = ((TileState) result.first).productId;
                    bytes = store.loadTile(productId, key.zoom, key.column, key.row);
                    if (bytes == null) {
                        TileManagerDataSource dataSource = manager.dataSource;
                        // Fetched data is written to the database so a later load finds it there.
                        bytes = dataSource.fetchTileData(key.column, key.row, key.zoom);
                        if (bytes != null) {
                            manager.database.insertTile(productId, key.zoom, key.column, key.row, bytes);
                        }
                    }
                } finally {
                    // Released in finally, so a throwing load or fetch still returns the
                    // reservation.
                    reservation.release();
                }
            }

            if (bytes == null) {
                this.owner.onTileLoadFailed(result);
                continue;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                this.owner.onTileLoadFailed(result);
                continue;
            }

            // Tile corners at (column, row) and (column + 1, row + 1) become the overlay bounds.
            GlobalMercator$LatLon southwest = GlobalMercator.tileToLatLon(key.column, key.row, key.zoom);
            GlobalMercator$LatLon northeast = GlobalMercator.tileToLatLon(key.column + 1, key.row + 1, key.zoom);
            LatLngBounds bounds = new LatLngBounds(new LatLng(southwest.lat, southwest.lon), new LatLng(northeast.lat, northeast.lon));
            TileDisplayCache target = this.owner;
            target.handler.post(new ShowTileRunnable(7, target, result, bitmap, bounds));
        }
    }

}
