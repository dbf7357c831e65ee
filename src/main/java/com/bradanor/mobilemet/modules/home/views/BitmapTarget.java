/*
 * Glide target that shows a loaded bitmap in the image view of the feed view it was built with.
 * When Glide clears the request, it puts the placeholder back in that view.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final LivestreamFeedView feedView;

    public BitmapTarget(final LivestreamFeedView feedView) {
        super();
        this.feedView = feedView;
    }

    @Override
    public final void onResourceReady(final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
        // The transition argument is ignored, so the bitmap replaces the current image without
        // animation.
        feedView.imageView.setImageBitmap(resource);
    }

    /**
     * Replaces the shown bitmap with the placeholder once the request is released.
     */
    @Override
    public final void onLoadCleared(@Nullable final Drawable placeholder) {
        feedView.imageView.setImageDrawable(placeholder);
    }
}
