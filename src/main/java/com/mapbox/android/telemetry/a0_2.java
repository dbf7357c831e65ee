package com.mapbox.android.telemetry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The buoy marker (merged helper): a yellow float with a dark edge, larger for a cluster of more.
 */
public final class a0_2 {

    private a0_2() {}

    public static Bitmap g(int count, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) ((count > 1 ? 22 : 14) * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 200, 0));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - density, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - density, paint);
        return bitmap;
    }
}
