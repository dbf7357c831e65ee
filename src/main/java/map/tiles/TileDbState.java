/*
 * Shared state for tile database reservations: the open helper plus a reference count that starts
 * at zero and a closed flag that starts false.
 */
package map.tiles;

import android.database.sqlite.SQLiteOpenHelper;

import app.database.FeedTileDatabaseHelper;

public final class TileDbState {
    public final SQLiteOpenHelper helper;

    public int refCount = 0;

    public boolean closed = false;

    public TileDbState(FeedTileDatabaseHelper helper) {
        this.helper = helper;
    }
}
