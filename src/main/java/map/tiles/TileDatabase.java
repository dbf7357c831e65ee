/*
 * Stores map tile images as blobs in a tiles table keyed by product, level, x and y through
 * FeedTileDatabaseHelper. Reservations are built over a TileDbState that wraps the same helper,
 * and the instance creates one of its own at construction. Insert and load both log failures
 * instead of throwing.
 */
package map.tiles;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database.FeedTileDatabaseHelper;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.DatabaseReservationCounter$Reservation;

public final class TileDatabase {

    /**
     * Holds the single column name, so a load query only reads the image blob.
     */
    public static final String[] IMAGE_COLUMNS = {"image"};

    public final FeedTileDatabaseHelper dbHelper;
    public final TileDbState state;

    /**
     * Created in the constructor and held for the object's lifetime; it can be null if the
     * reservation failed.
     */
    public final DatabaseReservationCounter$Reservation reservation;

    public TileDatabase(Context context) {
        dbHelper = new FeedTileDatabaseHelper(context, 1);
        // The state wraps the same helper that inserts and loads use, so reservations refer to
        // this database.
        state = new TileDbState(dbHelper);
        reservation = createReservation();
    }

    public final void insertTile(int product, int level, int x, int y, byte[] image) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("product", Integer.valueOf(product));
        cv.put("level", Integer.valueOf(level));
        cv.put("x", Integer.valueOf(x));
        cv.put("y", Integer.valueOf(y));
        cv.put("image", image);

        try {
            // Any insert failure, such as a constraint violation, is logged under "TileManager"
            // and otherwise ignored, so callers cannot tell that the tile was not stored.
            db.insertOrThrow("tiles", null, cv);
        } catch (Exception ex) {
            Log.e("TileManager", ex.getLocalizedMessage());
        }
    }

    public final byte[] loadTile(int product, int level, int x, int y) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "product = ? and level = ? and x = ? and y = ?";
        String[] whereArgs = {Integer.toString(product), Integer.toString(level), Integer.toString(x), Integer.toString(y)};
        Cursor cursor = null;
        try {
            byte[] bytes = null;
            try {
                // All four key values are bound as strings in whereArgs rather than joined into
                // the SQL text.
                cursor = db.query("tiles", IMAGE_COLUMNS, where, whereArgs, null, null, null);

                // Only the first matching row is read, and a lookup with no match leaves bytes as
                // null.
                if (cursor.moveToFirst()) {
                    bytes = cursor.getBlob(0);
                }
            } finally {
                // The cursor is closed even when the query or getBlob throws, before the outer
                // catch logs the error.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return bytes;
        } catch (Exception e) {
            Log.e("TileManager", e.getLocalizedMessage());
            // A failed query returns null, the same value as a missing tile.
            return null;
        }
    }

    /**
     * Returns null instead of throwing when ReservationFailedException occurs, so each caller must
     * check the result, as PurgeTilesTask does.
     */
    public final DatabaseReservationCounter$Reservation createReservation() {
        DatabaseReservationCounter$Reservation newReservation = null;
        try {
            newReservation = new DatabaseReservationCounter$Reservation(state);
        } catch (ReservationFailedException ignored) {
        }
        return newReservation;
    }
}
