/*
 * Stacks two full-size children in a FrameLayout: a center-cropped image loaded by Glide and,
 * above it, a text overlay hidden until show(true). update picks the image source, show toggles
 * the overlay, and showPip only swaps the overlay's text.
 */
package com.bradanor.mobilemet.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The picture of a feed item or stream. While its video plays on the video screen, show(true)
 * lays a "playing" note over the picture; showPip() makes it name picture-in-picture.
 */
public class PlayerThumbnailView extends FrameLayout {
    private final ImageView image;
    private final TextView playing;

    public PlayerThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playing = new TextView(context);
        playing.setGravity(Gravity.CENTER);
        playing.setTextColor(Color.WHITE);
        // Black at partial alpha, so the picture stays visible under the text.
        playing.setBackgroundColor(0x99000000);
        playing.setText(R.string.playing_on_video_screen);
        playing.setVisibility(GONE);
        addView(playing, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the picture at url, else the config image named placeholder if the config has it, else none. */
    public void update(String url, String placeholder) {
        // Cleared first so a reused view never keeps the previous picture, including when neither
        // source is given.
        image.setImageDrawable(null);
        if (url != null) {
            Glide.with(this).load(url).into(image);
        } else if (placeholder != null) {
            // A name without a dot is looked up with ".png" added, and a null result leaves the
            // view empty.
            String path = SybeMexConfig.imagePathForFilename(placeholder, getContext());
            if (path != null) Glide.with(this).load(new File(path)).into(image);
        }
    }

    public void show(boolean playingOnVideoScreen) {
        playing.setVisibility(playingOnVideoScreen ? VISIBLE : GONE);
    }

    public void showPip() {
        // Changes only the text; visibility still follows show, and no method of this view sets
        // the text back to the video-screen note.
        playing.setText(R.string.playing_in_pip);
    }
}
