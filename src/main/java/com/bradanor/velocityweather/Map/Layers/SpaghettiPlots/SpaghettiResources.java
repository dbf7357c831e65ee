/*
 * Renders a model name as a label bitmap: a white stroked copy of the text under a filled copy in
 * the model's colour.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The images of the spaghetti plots: a model's name as a label.
 */
public final class SpaghettiResources {

    private SpaghettiResources() {}

    /**
     * The text in the colour on a white halo, size pixels high.
     */
    public static Bitmap getTextBitmap(int size, int color, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setFakeBoldText(true);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Padding is a sixth of the size, at least 2: size 24 gives 4, so the bitmap is 32 pixels
        // high and the text width plus 8 wide.
        int pad = Math.max(2, size / 6);
        // At least 1 by 1, since createBitmap rejects a zero size, which empty text would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + 2 * pad), Math.max(1, size + 2 * pad), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Puts the text's descent at the bottom of the size-high text area.
        float baseline = pad + size - paint.descent();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pad);
        paint.setColor(Color.WHITE);
        // Shifting by bounds.left puts the glyphs' left edge at pad; the white stroke of width pad
        // forms the halo.
        canvas.drawText(text, pad - bounds.left, baseline, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(text, pad - bounds.left, baseline, paint);
        return bitmap;
    }
}
