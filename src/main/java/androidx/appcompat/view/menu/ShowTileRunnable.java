/*
 * Runs on the main thread after a tile image has loaded and adds the image to the map as a ground
 * overlay. It holds the cache's lock throughout, so the tile map, current state and flags cannot
 * change between the check and the update. The load's CallbackDispatcher supplies the TileState
 * the load started under and the TileKey. The overlay's z-order comes from that state, and its
 * transparency and visibility come from the cache.
 */
package androidx.appcompat.view.menu;

import android.graphics.Bitmap;
import android.support.v4.media.CallbackDispatcher;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;

import map.tiles.TileDisplayCache;
import map.tiles.TileKey;
import map.tiles.TileOverlayState;
import product.TileState;

/**
 * Main-thread steps posted by loaders. Kind 7: a tile's image has been loaded (target: the
 * TileDisplayCache, result: the load's CallbackDispatcher of state and key); it becomes a ground overlay on the
 * layer, unless the cache has moved on to another state or the tile was dropped meanwhile.
 */
public final class ShowTileRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object result;
    public final Object image;
    public final Object bounds;

    public ShowTileRunnable(int kind, Object target, Object result, Object image, Object bounds) {
        this.kind = kind;
        this.target = target;
        this.result = result;
        this.image = image;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        if (kind == 7) {
            showTile();
        }
    }

    private void showTile() {
        TileDisplayCache cache = (TileDisplayCache) target;
        CallbackDispatcher load = (CallbackDispatcher) result;
        synchronized (cache) {
            // Read under the same lock as the update, so the check below and the writes after it
            // see the same entry.
            TileOverlayState info = (TileOverlayState) cache.tiles.get((TileKey) load.second);
            // An identity comparison: a load started under an earlier state is dropped even if its
            // key is still present. Only a tile whose loadState is still 2 gets an overlay.
            if (load.first != cache.currentState || info == null || info.loadState != 2) {
                return;
            }
            // Opacity is turned into transparency, so an opacity of 0.75 gives a transparency of
            // 0.25. A paused cache adds the overlay hidden.
            info.overlay = cache.layer.addGroundOverlay(new GroundOverlayOptions()
                    .positionFromBounds((LatLngBounds) bounds)
                    .image(BitmapDescriptorFactory.fromBitmap((Bitmap) image))
                    .zIndex(((TileState) load.first).zIndex)
                    .transparency(1.0F - cache.opacity)
                    .visible(!cache.paused));
            // Moving loadState off 2 makes any second delivery for the same tile fail the check
            // above.
            info.loadState = 4;
            info.visible = true;
            // Pruning runs only after a tile was added, and never while the cache is paused.
            if (!cache.paused) {
                cache.pruneTiles();
            }
        }
    }
}
