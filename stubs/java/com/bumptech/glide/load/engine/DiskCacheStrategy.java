// Stand-in for Glide (not served): disk cache strategies.
package com.bumptech.glide.load.engine;

/**
 * Glide's version also offers ALL, DATA, RESOURCE and AUTOMATIC.
 */
public enum DiskCacheStrategy {
    NONE
}
