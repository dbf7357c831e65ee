/*
 * Reference count on a shared tile database state, taken in the constructor and given back by
 * release(), both under the state's lock.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

import map.tiles.ReservationFailedException;
import map.tiles.TileDbState;

/**
 * One user of a tile database: counted in the state while held. The database is closed when the
 * last reservation of a closed state is released, and no new one is granted after that.
 */
public final class DatabaseReservationCounter$Reservation {
    public final TileDbState state;
    public boolean released = false;

    public DatabaseReservationCounter$Reservation(TileDbState state) throws ReservationFailedException {
        synchronized (state) {
            if (state.closed) {
                // A closed state grants no reservation, so none can start after the count may have
                // reached zero.
                throw new ReservationFailedException();
            }
            state.refCount++;
        }
        this.state = state;
    }

    public void release() {
        synchronized (state) {
            // Makes release idempotent, so a second call does not decrement again.
            if (released) {
                return;
            }
            released = true;
            // Closes the helper only when the count reaches zero and the state is closed; a closed
            // state still in use waits for its last release.
            if (--state.refCount == 0 && state.closed) {
                state.helper.close();
            }
        }
    }
}
