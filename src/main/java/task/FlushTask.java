/*
 * When run, it locks the cache, clears its flushScheduled flag, resets every tile whose loadState
 * is 5 to 1, and calls refresh.
 */
package task;

import map.tiles.TileDisplayCache;
import map.tiles.TileOverlayState;

/**
 * Kind 1: the delayed retry of a TileDisplayCache, run on its handler: failed tiles are queued
 * again.
 */
public final class FlushTask implements Runnable {
    public final TileDisplayCache cache;
    public final int kind;

    public FlushTask(TileDisplayCache cache, int kind) {
        this.cache = cache;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (cache) {
            cache.flushScheduled = false;
            for (Object info : cache.tiles.values()) {
                if (((TileOverlayState) info).loadState == 5) {
                    ((TileOverlayState) info).loadState = 1;
                }
            }
            // refresh runs while the cache lock is still held, so it sees the reset states before
            // any other thread that synchronizes on the cache.
            cache.refresh();
        }
    }
}
