/*
 * Hands out Android bitmaps by resource id through one shared instance. The plain overload decodes
 * a resource once and then serves it from a small LRU cache. The sized overload renders any
 * drawable, vector ones included, into a new square bitmap on every call and never reads or fills
 * that cache.
 */
package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Decodes the SDK's drawables once and keeps them.
 */
public final class MediaManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MediaManager instance;

    /**
     * Capacity counts entries, not bytes, because sizeOf keeps its default of 1. The 33rd distinct
     * id evicts the least recently used bitmap.
     */
    public final LruCache<Integer, Bitmap> bitmaps = new LruCache<>(32);

    private MediaManager() {}

    /**
     * Synchronized so that two threads calling at once cannot each build their own instance.
     */
    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public Bitmap getBitmap(Context context, int resourceId) {
        Bitmap bitmap = bitmaps.get(resourceId);
        if (bitmap == null) {
            // A failed decode returns null and is not stored, so the next call for that id tries
            // to decode again.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            if (bitmap != null) {
                bitmaps.put(resourceId, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The drawable drawn into a square of the size in pixels (any kind of drawable).
     */
    public Bitmap getBitmap(Context context, int resourceId, int sizePx) {
        // Not cached: each call draws the drawable into a fresh ARGB_8888 bitmap of sizePx by
        // sizePx.
        Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
        Bitmap bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, sizePx, sizePx);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
