// Stand-in for Glide (not served): decodes the model with BitmapFactory off the main thread and delivers on it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bradanor.webapi.HostOverride;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class RequestBuilder<T> {
    /**
     * Two threads decode everything with no memory or disk cache, unlike Glide.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private final RequestOptions options = new RequestOptions();

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Options are merged but never read, so there is no resizing, transform or placeholder, unlike
     * Glide.
     */
    public RequestBuilder<T> apply(RequestOptions options) {
        this.options.apply(options);
        return this;
    }

    public void into(ImageView view) {
        // An earlier load on the same view is not cancelled, so a slower earlier decode can land
        // after a newer one, unlike Glide.
        start(view::setImageBitmap, () -> { });
    }

    @SuppressWarnings("unchecked")
    public <Y extends CustomTarget<T>> Y into(Y target) {
        start(bitmap -> target.onResourceReady(asBitmap ? (T) bitmap : (T) new BitmapDrawable(context.getResources(), bitmap), null),
                () -> target.onLoadFailed(null));
        return target;
    }

    private void start(Consumer<Bitmap> ready, Runnable failed) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode();
            } catch (Exception ignored) {
            }
            Bitmap result = bitmap;
            main.post(result != null ? () -> ready.accept(result) : failed);
        });
    }

    private Bitmap decode() throws Exception {
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getPath());
        }
        if (model instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        }
        String name = String.valueOf(model);
        Uri uri = Uri.parse(name);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            try (InputStream in = new URL(HostOverride.rewrite(name)).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(uri.getScheme() == null ? name : uri.getPath());
    }
}
