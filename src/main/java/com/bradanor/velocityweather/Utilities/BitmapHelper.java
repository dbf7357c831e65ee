/*
 * Makes solid-colour bitmaps: an ARGB_8888 bitmap, so the colour's alpha is kept, with every pixel
 * erased to the one colour.
 */
package com.bradanor.velocityweather.Utilities;

import android.graphics.Bitmap;

public final class BitmapHelper {

    private BitmapHelper() {}

    /**
     * @return a bitmap of the size filled with the colour
     */
    public static Bitmap createBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
