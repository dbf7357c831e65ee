package map.tiles;

import com.google.android.gms.maps.model.GroundOverlay;

/**
 * Holds the per-tile overlay data: tile grid position, visibility and the matching map overlay.
 */
public final class TileOverlayState {
    public TileKey tile;
    public int tileX;
    public int tileY;
    public boolean visible;
    public GroundOverlay overlay;
}
