package map.tiles;

import com.google.android.gms.maps.model.GroundOverlay;

/**
 * Holds the per-tile overlay data: load state, fallback link, visibility and the matching map
 * overlay.
 */
public final class TileOverlayState {
    /** The coarser loaded tile that refresh picked to stand in while this one is not shown. */
    public TileKey fallbackKey;
    /** 1 queued, 2 loading, 4 on the map, 5 failed (queued again by the next flush). */
    public int loadState;
    /** How many finer tiles refresh pointed at this one as their fallback. */
    public int fallbackUsers;
    public boolean visible;
    public GroundOverlay overlay;
}
