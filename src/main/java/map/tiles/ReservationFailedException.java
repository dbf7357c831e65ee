package map.tiles;

/**
 * Thrown when a reservation is asked of a tile database that is closing.
 */
public final class ReservationFailedException extends Exception {
}
