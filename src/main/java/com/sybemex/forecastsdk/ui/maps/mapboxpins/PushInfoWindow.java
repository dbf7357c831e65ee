/*
 * A padded, single-line callout for a pushed point; the view is built once and
 * updatePushInfoWindow rewrites its name each time it is shown.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The callout of a pushed point: the name the push gave it.
 */
public class PushInfoWindow extends LinearLayout {
    public final TextView nameView;

    public PushInfoWindow(Context context) {
        super(context);
        // Six density-independent pixels on every side, converted to device pixels.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        addView(nameView);
    }

    public void updatePushInfoWindow(String name) {
        nameView.setText(name);
    }
}
