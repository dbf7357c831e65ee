/*
 * Tracks map tile overlays for one layer and decides which tiles to fetch, show, hide or drop as
 * the visible range changes. refresh() queues every unloaded tile in the range and starts up to
 * six TileLoader tasks on the executor. It also marks any loaded parent or grandparent that stands
 * in for a missing tile, and pruneTiles() then removes or hides tiles by zoom level and coverage.
 * Loaders and this class share tiles, pendingTiles and activeLoads under this object's monitor,
 * and failures come back through onTileLoadFailed, which batches a delayed flushTask on the
 * handler.
 */
package map.tiles;

import android.os.Handler;
import android.support.v4.media.CallbackDispatcher;
import android.util.Log;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.Cache;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.google.android.gms.maps.model.GroundOverlay;

import factory.ObjectFactory;
import product.TileState;
import task.FlushTask;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class TileDisplayCache {
    public final Layer layer;
    /**
     * Maps TileKey to TileOverlayState, ordered by zoom, then column, then row through
     * TileKey.compareTo; pruneTiles keeps only entries from two zooms below to one zoom above the
     * range zoom.
     */
    public final TreeMap tiles;
    /**
     * Queue of keys waiting for a loader; refresh fills it and TileLoader pops from the front,
     * both under this object's monitor.
     */
    public final LinkedList pendingTiles;
    /**
     * Runs TileLoader tasks; refresh starts none while it is null.
     */
    public ScheduledThreadPoolExecutor executor;
    public final Cache tileCache;
    /**
     * When true, each loader stops at its next queue check and lowers activeLoads.
     */
    public boolean paused;
    /**
     * Set while flushTask is posted, so several failures within 200 ms post it only once; clear()
     * resets it after removing the callback.
     */
    public boolean flushScheduled;
    public final FlushTask flushTask;
    public TileManager tileManager;
    /**
     * Copied into each load request; onTileLoadFailed ignores results whose state no longer
     * matches.
     */
    public TileState currentState;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed this object;
     * flushTask and each loaded tile run there.
     */
    public final Handler handler;
    /**
     * Counts loaders started and not yet exited; refresh raises it and TileLoader lowers it when
     * the queue is empty or the cache is paused.
     */
    public int activeLoads;
    public final int maxLoads;
    public float opacity;
    public float opacityScale;


    public float overlayAlpha;
    /**
     * Null means no view: clear() sets it, refresh() then does nothing and pruneTiles() drops
     * every tile; hasLoadedAncestor, isWithinRange and isUncoveredInRange dereference it without a
     * check.
     */
    public TileRange visibleRange;

    /**
     * 构造函数
     */
    public TileDisplayCache(TileManager tileManager, Layer layer) {
        this.tiles = new TreeMap();
        this.pendingTiles = new LinkedList();
        // Pool that refresh draws TileLoader objects from.
        this.tileCache = new Cache(6, new ObjectFactory(1));
        this.paused = false;
        this.flushScheduled = false;
        this.flushTask = new FlushTask(this, 1);
        this.visibleRange = null;
        this.tileManager = null;
        this.currentState = null;
        this.activeLoads = 0;
        // Cap on loaders that refresh starts; the executor has seven threads.
        this.maxLoads = 6;
        this.handler = new Handler();
        this.executor = new ScheduledThreadPoolExecutor(7);
        this.layer = layer;
        this.tileManager = tileManager;
        this.overlayAlpha = 0.4f;
    }

    /**
     * Integer halving gives the tile one zoom up that contains key, e.g. (5, 13, 7) becomes (4, 6,
     * 3).
     */
    public static TileKey getParent(TileKey key) {
        return new TileKey(key.zoom - 1, key.column / 2, key.row / 2);
    }

    /**
     * 只处理当前state的加载失败，延迟刷新
     */
    public final synchronized void onTileLoadFailed(CallbackDispatcher result) {
        // result.first is the state the request was made under and result.second is its key; a
        // request from before the last clear or state change is ignored.
        if ((TileState) result.first != this.currentState) {
            return;
        }
        TileOverlayState info = (TileOverlayState) this.tiles.get((TileKey) result.second);
        if (info != null) {
            // Only a tile still marked loading (2) moves to failed (5), so a repeated failure for
            // the same tile changes nothing.
            if (info.loadState == 2) {
                info.loadState = 5;
                if (!this.flushScheduled) {
                    this.flushScheduled = true;
                    this.handler.postDelayed(this.flushTask, 200L);
                }

            }
        }

    }

    /**
     * 逐级查找parent（直到 visibleRange.zoom - 2），是否有已加载的
     */
    public final boolean hasLoadedAncestor(TileKey key) {
        // For range zoom 5 and key (6, 40, 22), the walk checks (5, 20, 11), (4, 10, 5) and (3, 5,
        // 2); any visible one means a loaded coarser tile already covers key.
        int minZoom = this.visibleRange.zoom - 2;
        if (minZoom < 0) {
            minZoom = 0;
        }

        TileKey k = key;
        for (int z = key.zoom - 1; z >= minZoom; z--) {
            k = getParent(k);
            TileOverlayState info = (TileOverlayState) this.tiles.get(k);
            if (info != null && info.visible) {
                return true;
            }
        }

        return false;
    }

    /**
     * 清空缓存
     */
    public final synchronized void clear() {
        // Emptying the queue makes running loaders exit at their next check instead of fetching
        // stale tiles.
        this.pendingTiles.clear();
        this.currentState = null;
        this.visibleRange = null;
        // visibleRange is nulled first, so pruneTiles removes every entry and its overlay.
        this.pruneTiles();
        if (this.flushScheduled) {
            this.handler.removeCallbacks(this.flushTask);
            this.flushScheduled = false;
        }
    }

    /**
     * 设置tile透明度
     */
    public final synchronized void setOpacity(float opacity) {
        this.opacity = opacity;

        Iterator iterator = this.tiles.values().iterator();
        while (iterator.hasNext()) {
            TileOverlayState info = (TileOverlayState) iterator.next();
            if (info.loadState == 4) {
                GroundOverlay overlay = info.overlay;
                if (overlay != null) {
                    // GroundOverlay takes transparency, the inverse of opacity: opacity 0.75 gives
                    // transparency 0.25. Only tiles in state 4 that hold an overlay are updated.
                    overlay.setTransparency(1.0F - opacity);
                }
            }
        }

    }

    /**
     * 移除不再需要的tile，并更新保留tile的可见性
     */
    public final synchronized void pruneTiles() {

        // Entries are dropped through the iterator so removal inside the loop avoids a
        // ConcurrentModificationException.
        Iterator iterator = this.tiles.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TileKey key = (TileKey) entry.getKey();
            TileOverlayState info = (TileOverlayState) entry.getValue();
            boolean keep = false;

            // zoom 超出 [zoom - 2, zoom + 1] 的tile直接移除
            if (this.visibleRange == null || key.zoom < this.visibleRange.zoom - 2 || key.zoom > this.visibleRange.zoom + 1) {
                // A null range, as set by clear(), also lands here, so every tile goes.
                keep = false;
            }
            else if (key.zoom < this.visibleRange.zoom) {
                // A coarser tile stays only while fallbackUsers counts tiles that refresh pointed at
                // it as a fallback. It hides when an even coarser loaded tile covers it.
                if (info.visible && info.fallbackUsers != 0) {
                    // Any coarser tile that fails this test is removed below, including one that
                    // is still loading.
                    keep = true;
                    info.overlay.setVisible(!this.hasLoadedAncestor(key));
                }
            }
            else if (key.zoom == this.visibleRange.zoom) {
                // At the range zoom isUncoveredInRange runs no parent loop, so this is only the
                // margin check; a tile covered by a loaded coarser tile is kept but hidden.
                if (this.isUncoveredInRange(key)) {
                    keep = true;
                    if (info.visible && this.hasLoadedAncestor(key)) {
                        info.overlay.setVisible(false);
                    } else if (info.visible) {
                        info.overlay.setVisible(true);
                    }
                }
            }
            else if (info.visible && !this.hasLoadedAncestor(key) && this.isUncoveredInRange(key)) {
                keep = true;
                info.overlay.setVisible(true);
            }

            if (!keep) {
                // The overlay is taken off the map before its entry goes, so no overlay remains
                // without an entry.
                if (info.overlay != null) {
                    info.overlay.remove();
                }

                info.overlay = null;
                iterator.remove();
            }

        }

    }

    /**
     * （外部）刷新整体view
     */
    public final synchronized void refresh() {
        // Without a range nothing is requested and pruneTiles does not run.
        if (this.visibleRange != null) {
            Iterator iterator = this.tiles.values().iterator();

            while (iterator.hasNext()) {
                TileOverlayState info = (TileOverlayState) iterator.next();
                // Fallback counts are rebuilt on every pass; pruneTiles discards coarser tiles
                // whose count stays 0.
                info.fallbackKey = null;
                info.fallbackUsers = 0;
            }

            // Keys left from an earlier range are dropped; loaders also recheck isWithinRange when
            // they pop a key.
            this.pendingTiles.clear();
            // Gives the number of columns at this zoom, e.g. 8 at zoom 3, which wraps negative
            // columns: column -1 becomes 7.
            int numberOfTilesAtZoom = 1 << this.visibleRange.zoom;

            int row;
            int column;
            for (row = this.visibleRange.minRow; row <= this.visibleRange.maxRow; ++row) {
                for (column = this.visibleRange.minColumn; column <= this.visibleRange.maxColumn; ++column) {
                    // 负列号绕回到另一半球
                    int groundColumn = column;
                    if (column < 0) {
                        groundColumn = column + numberOfTilesAtZoom;
                    }

                    TileKey key = new TileKey(this.visibleRange.zoom, groundColumn, row);
                    TileOverlayState info = (TileOverlayState) this.tiles.get(key);
                    if (info == null) {
                        info = new TileOverlayState();
                        info.overlay = null;
                        info.loadState = 1;
                        info.fallbackUsers = 0;
                        info.fallbackKey = null;
                        info.visible = false;
                        this.tiles.put(key, info);
                    }

                    // State 1 marks a tile with no load under way; tiles in state 2 or 5 are not
                    // queued again here.
                    if (info.loadState == 1) {
                        this.pendingTiles.add(key);
                        // Each loader drains the shared queue until it is empty, so six loaders
                        // can serve any number of queued keys; a new one starts only while fewer
                        // than maxLoads are running.
                        if (this.executor != null && this.activeLoads < this.maxLoads) {
                            ++this.activeLoads;
                            TileLoader task = (TileLoader) this.tileCache.get();
                            // run() reads owner and tileManager, so both are set before the task
                            // is submitted.
                            task.owner = this;
                            task.tileManager = this.tileManager;

                            try {
                                this.executor.execute(task);
                            } catch (Exception exception) {
                                Log.e("TileDisplayCache", exception.getMessage(), exception);
                            } catch (Error error) {
                                Log.e("TileDisplayCache", error.getMessage(), error);
                            }
                        }
                    }

                    // A tile not yet shown raises fallbackUsers on each loaded parent or
                    // grandparent, which makes pruneTiles keep that tile.
                    if (!info.visible) {
                        TileKey k = key;

                        // Checks parent and grandparent. When both are loaded, info.fallbackKey
                        // ends up as the grandparent, but both counts are raised.
                        for (int z = 0; z < 2; ++z) {
                            k = getParent(k);
                            TileOverlayState pinfo = (TileOverlayState) this.tiles.get(k);
                            if (pinfo != null && pinfo.visible) {
                                ++pinfo.fallbackUsers;
                                info.fallbackKey = k;
                            }
                        }
                    }
                }
            }

            if (!this.pendingTiles.isEmpty()) {
                // Wakes any thread waiting on this object's monitor once new keys are queued.
                this.notifyAll();
            }

            this.pruneTiles();
        }
    }

    /**
     * 是否在 visibleRange 范围内
     */
    public final boolean isWithinRange(TileKey key) {
        // Only the range zoom counts. A key matches when its column, or that column minus 2^zoom,
        // is within the column bounds and its row is within the row bounds; for zoom 3 and columns
        // -2 to 1, column 7 matches as -1.
        if (key.zoom != this.visibleRange.zoom) {
            return false;
        } else {
            int groundColumnLeft = key.column - (1 << this.visibleRange.zoom);
            if (key.column >= this.visibleRange.minColumn && key.column <= this.visibleRange.maxColumn || groundColumnLeft >= this.visibleRange.minColumn && groundColumnLeft <= this.visibleRange.maxColumn) {
                return key.row >= this.visibleRange.minRow && key.row <= this.visibleRange.maxRow;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否在扩展后的范围内，且没有已加载的parent覆盖
     */
    public final boolean isUncoveredInRange(TileKey key) {
        int diffAroundHemispheres = this.visibleRange.zoom;
        // Gives how many zooms finer key is than the range; pruneTiles calls this only for 0 or 1,
        // and anything above 2 is rejected.
        int diffFromZoom = key.zoom - diffAroundHemispheres;

        if (diffFromZoom > 2) {
            return false;
        } else {
            // Column bounds scale by 2^diff, with a margin of two tiles below and one above the
            // scaled end. For range zoom 4, columns 2 to 3 and a key at zoom 5, columns 2 to 9
            // pass, and the wrapped column (minus 2^key.zoom) is tried as well.
            int scaleRangeMinX = this.visibleRange.minColumn * (1 << diffFromZoom);
            int scaleRangeMaxX = (this.visibleRange.maxColumn + 1) * (1 << diffFromZoom);
            int scaleRangeMaxY = (this.visibleRange.maxRow + 1) * (1 << diffFromZoom);
            int columnAroundHemispheres = key.column - (1 << key.zoom);
            if ((key.column < scaleRangeMinX - 2 || key.column > scaleRangeMaxX + 1) && (columnAroundHemispheres < scaleRangeMinX - 2 || columnAroundHemispheres > scaleRangeMaxX + 1)) {
                return false;
            } else if (key.row >= this.visibleRange.minRow - 2 && key.row <= scaleRangeMaxY + 1) {
                TileKey k = key;

                // Walks up diffFromZoom levels to the range zoom; a visible ancestor there means
                // the key is already covered.
                for (int z = 0; z < diffFromZoom; ++z) {
                    k = getParent(k);
                    TileOverlayState info = (TileOverlayState) this.tiles.get(k);
                    if (info != null && info.visible) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 显示指定key的子集
     */
    public final void showChildren(TileKey key) {
        // Shows each visible tile among the four one zoom finer under key and searches a missing
        // or hidden child recursively while it is below the range zoom; for key (3, 5, 2) the
        // children are columns 10 to 11 and rows 4 to 5 at zoom 4.
        int zoom = key.zoom + 1;
        int startColumn = key.column * 2;
        int startRow = key.row * 2;
        int endColumn = startColumn + 1;
        int endRow = startRow + 1;

        for (int row = startRow; row <= endRow; ++row) {
            for (int column = startColumn; column <= endColumn; ++column) {
                TileKey ck = new TileKey(zoom, column, row);
                TileOverlayState info = (TileOverlayState) this.tiles.get(ck);
                if (info != null && info.visible) {
                    info.overlay.setVisible(true);
                } else if (zoom < this.visibleRange.zoom) {
                    this.showChildren(ck);
                }
            }
        }

    }
}
