/*
 * Holds inclusive column and row bounds of the visible tiles at one zoom; columns may be negative,
 * and TileDisplayCache wraps them by adding 2^zoom.
 */
package map.tiles;

public final class TileRange {
    public final int minColumn;
    public final int minRow;
    public final int maxColumn;
    public final int maxRow;
    public final int zoom;

    public TileRange(int minColumn, int minRow, int maxColumn, int maxRow, int zoom) {
        this.minColumn = minColumn;
        this.minRow = minRow;
        this.maxColumn = maxColumn;
        this.maxRow = maxRow;
        this.zoom = zoom;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TileRange)) {
            return false;
        } else {
            TileRange other = (TileRange) o;
            return this.minColumn == other.minColumn && this.maxColumn == other.maxColumn && this.minRow == other.minRow && this.maxRow == other.maxRow && this.zoom == other.zoom;
        }
    }
}
