/*
 * Deletes every stored tile of one product from the tiles table on a background thread. A database
 * reservation is taken in onPreExecute on the calling thread, the delete runs only if that
 * reservation exists, and the reservation is released afterwards even when the delete fails.
 */
package map.tiles;

import android.os.AsyncTask;
import android.util.Log;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.DatabaseReservationCounter$Reservation;

public final class PurgeTilesTask extends AsyncTask<Void, Void, Void> {
    /**
     * tileProduct and database must be set before execute, because onPreExecute reads database
     * straight away.
     */
    public int tileProduct;
    public TileDatabase database;
    public DatabaseReservationCounter$Reservation reservation;

    @Override
    public final Void doInBackground(Void... params) {
        // createReservation returns null when the reservation fails, and in that case no rows are
        // deleted.
        if (reservation != null) {
            try {
                try {
                    // The where clause matches only on product, so tiles at every level and
                    // position of that product are removed.
                    database.dbHelper.getWritableDatabase().delete("tiles", "product = ?", new String[]{Integer.toString(tileProduct)});
                } catch (Exception e) {
                    // A failed delete is only logged, and the finally block still releases the
                    // reservation.
                    Log.e("purgeTiles", e.getLocalizedMessage());
                }
            } finally {
                reservation.release();
            }
        }

        return null;
    }

    @Override
    public final void onPreExecute() {
        reservation = database.createReservation();
    }
}
