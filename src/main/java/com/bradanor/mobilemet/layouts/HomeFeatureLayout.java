/*
 * Pages horizontally between feature items that are each one display width wide, keeping the
 * scroll offset tied to a current item index. setFeatureItems adds the item container, records its
 * child count, and installs a touch listener and a gesture detector built around this view.
 * setDisplayWidth must run before moveTo or a layout pass, because with a width of 0 every index
 * scrolls to offset 0.
 */
package com.bradanor.mobilemet.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.view.HomeFeatureTouchListener;

import com.mapbox.mapboxsdk.Mapbox;

import gestures.FeatureGestureListener;

public class HomeFeatureLayout extends HorizontalScrollView {

    /**
     * Pixel width of one item, used as the page stride in moveTo and onLayout.
     */
    public int displayWidth;
    public GestureDetector gestureDetector;
    public int childCount;
    public int currentPosition = 0;

    // Each feature item takes one display width
    public void moveTo(int position) {
        currentPosition = position;
        scrollTo(position * displayWidth, 0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the page offset after every layout pass so a relayout keeps the same item in
        // view; for example, position 2 with width 1080 scrolls to x = 2160.
        scrollTo(currentPosition * displayWidth, 0);
    }

    public void setFeatureItems(LinearLayout featureItems) {

        addView(featureItems);
        // Read once here, so children added to the container later are not counted.
        childCount = featureItems.getChildCount();

        setOnTouchListener(new HomeFeatureTouchListener(this, 1));

        // The detector is built from Mapbox's application context, so Mapbox must already be
        // initialised when this runs.
        gestureDetector = new GestureDetector(Mapbox.getApplicationContext(), new FeatureGestureListener(this, 0));
    }

     public HomeFeatureLayout(Context context) {
        super(context);
    }

    public HomeFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }


}
