/*
 * Pairs a product key with a z-index to name one tile set; both fields are final, so a state never
 * changes once built.
 */
package product;

/**
 * The tile set a TileDisplayCache shows: the key its tiles are stored under, and the overlays'
 * z-index. Loads started under another state are dropped.
 */
public final class TileState {
    public final int productId;
    public final float zIndex;

    public TileState(int productId, float zIndex) {
        this.productId = productId;
        this.zIndex = zIndex;
    }
}
