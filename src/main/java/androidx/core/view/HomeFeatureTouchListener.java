/*
 * A touch handler that snaps a horizontally paging layout to whole pages when a drag ends.
 */
package androidx.core.view;

import android.view.MotionEvent;
import android.view.View;

import com.bradanor.mobilemet.layouts.HomeFeatureLayout;

/**
 * Touch listener; kind 1 pages a HomeFeatureLayout: a fling goes to its gesture detector, a
 * release elsewhere settles on the nearest item.
 */
public final class HomeFeatureTouchListener implements View.OnTouchListener {
    public final Object owner;
    public final int kind;

    public HomeFeatureTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind != 1) return false;
        HomeFeatureLayout layout = (HomeFeatureLayout) owner;
        // A gesture that the detector consumes, such as a fling, ends handling here, so the snap
        // below does not also run.
        if (layout.gestureDetector.onTouchEvent(event)) return true;
        int action = event.getAction();
        // The displayWidth > 0 test keeps the division below from dividing by zero before the
        // layout has a width.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && layout.displayWidth > 0) {
            // Adding half a page before dividing rounds to the nearest page. For a width of 360,
            // scrollX 500 gives (500 + 180) / 360 = 1, and scrollX 600 gives 2.
            layout.moveTo((layout.getScrollX() + layout.displayWidth / 2) / layout.displayWidth);
            return true;
        }
        return false;
    }
}
