/*
 * Draws storm vector marker images on the fly: a filled disc with an outline for the storm and a
 * plain filled dot for a city.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The images of the storm vectors: the storm's marker and the dot of a city in its path.
 */
public final class StormVectorResources {

    private StormVectorResources() {}

    /**
     * A disc in the storm type's colour with a dark edge; the selected one gets a white ring.
     */
    public static Bitmap getBitmap(int width, int height, float scale, int color, boolean selected) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Example, 20 by 20 at scale 2: radius 10 and fill radius 8; the unselected 2-pixel ring
        // is centred at 9 and spans 8 to 10, the selected 4-pixel ring is centred at 8, spans 6 to
        // 10 and covers the fill's edge.
        float radius = Math.min(width, height) / 2f;
        paint.setColor(color);
        canvas.drawCircle(width / 2f, height / 2f, radius - scale, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(selected ? 2 * scale : scale);
        paint.setColor(selected ? Color.WHITE : Color.BLACK);
        // Centring the stroke at radius minus half its width keeps its outer edge on the bitmap's
        // edge.
        canvas.drawCircle(width / 2f, height / 2f, radius - paint.getStrokeWidth() / 2, paint);
        return bitmap;
    }

    public static Bitmap getCityBitmap(int diameter, int color) {
        // At least 1 pixel, since createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, diameter), Math.max(1, diameter), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
        return bitmap;
    }
}
