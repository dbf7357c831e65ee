/*
 * A HashMap from one string to another whose constructor takes an int and does nothing with it, so
 * every new instance starts with no entries.
 */
package com.bradanor.velocityweather.Core;

import java.util.HashMap;

/**
 * Condition code to background image name (ImageUtil). The table itself is not in this source
 * tree, so it starts empty and every code falls through to its own name, as ImageUtil does for
 * codes without an entry.
 */
public final class LayerRemovalCallback extends HashMap<String, String> {

    public LayerRemovalCallback(int kind) {
    }
}
