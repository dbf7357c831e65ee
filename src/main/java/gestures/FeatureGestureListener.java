/*
 * Handles flings on a feature layout by moving it one item at a time.
 */
package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bradanor.mobilemet.layouts.HomeFeatureLayout;

/**
 * Gesture listener; kind 0 turns a HomeFeatureLayout's horizontal fling into one item forward
 * (fling to the left) or back, kept within its items.
 */
public final class FeatureGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final HomeFeatureLayout layout;
    public final int kind;

    public FeatureGestureListener(HomeFeatureLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // Only kind 0 acts, and only on flings more horizontal than vertical; returning false
        // leaves those gestures to other handling.
        if (kind != 0 || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
        // A negative velocityX is a fling to the left, which steps forward.
        int step = velocityX < 0 ? 1 : -1;
        // Clamped to 0 .. childCount - 1; for example, with 3 items a rightward fling at position
        // 0 stays at 0, and a leftward fling at 2 stays at 2.
        layout.moveTo(Math.max(0, Math.min(layout.childCount - 1, layout.currentPosition + step)));
        return true;
    }
}
