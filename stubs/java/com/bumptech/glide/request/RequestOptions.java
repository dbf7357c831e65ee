// Stand-in for Glide (not served): request options; this loader keeps no caches, so they are only recorded.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    private boolean skipMemoryCache;
    private DiskCacheStrategy diskCacheStrategy;

    public static RequestOptions skipMemoryCacheOf(boolean skip) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache = skip;
        return options;
    }

    public static RequestOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy = strategy;
        return options;
    }

    /** Lays the other's set options over these. */
    public RequestOptions apply(RequestOptions other) {
        // Here a set false never clears an earlier true, while Glide's apply copies the other's
        // set value.
        skipMemoryCache |= other.skipMemoryCache;
        if (other.diskCacheStrategy != null) {
            diskCacheStrategy = other.diskCacheStrategy;
        }
        return this;
    }
}
