/*
 * Holds an immutable tile address of zoom, column and row, used as the key of TileDisplayCache's
 * tile map and pending queue.
 */
package map.tiles;

import java.util.Locale;

public final class TileKey implements Comparable {
    public final int zoom;
    public final int column;
    public final int row;

    public TileKey(int zoom, int column, int row) {
        this.zoom = zoom;
        this.column = column;
        this.row = row;
    }

    @Override
    public final int compareTo(Object obj) {
        TileKey other = (TileKey) obj;
        int result;
        if (this.zoom == other.zoom) {
            if (this.column == other.column) {
                result = this.row - other.row;
            } else {
                result = this.column - other.column;
            }
        } else {
            result = this.zoom - other.zoom;
        }

        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TileKey)) {
            return false;
        } else {
            TileKey other = (TileKey) o;
            return this.zoom == other.zoom && this.column == other.column && this.row == other.row;
        }
    }

    @Override
    public final int hashCode() {
        // Equal keys hash alike, and distinct keys can collide: (1, 2, 3) and (3, 2, 1) both give
        // 0.
        return this.zoom ^ this.column ^ this.row;
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "( %1$d, %2$d, %3$d )", this.zoom, this.column, this.row);
    }

}
