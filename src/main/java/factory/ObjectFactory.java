/*
 * Builds objects of the kind fixed at construction; each create call returns a new instance.
 */
package factory;

import map.tiles.TileLoader;

/**
 * Makes the objects a Cache hands out. Kind 1: tile loaders.
 */
public final class ObjectFactory {
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }

    public Object create() {
        switch (kind) {
            case 1:
                return new TileLoader();
            default:
                // Any kind other than 1 throws when create is called, not at construction.
                throw new IllegalStateException("kind " + kind);
        }
    }
}
