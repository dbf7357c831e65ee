/*
 * Forwards each touch event to one of two static handlers, chosen by a mode fixed at construction,
 * and returns that handler's result as the consumed flag.
 */
package ui.touch;

import android.view.MotionEvent;
import android.view.View;

import com.braze.ui.BrazeFeedFragment;
import com.braze.ui.BrazeXamarinFormsFeedFragment;

public final class SwitchingTouchListener implements View.OnTouchListener {
    public final int mode;

    public SwitchingTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Mode 0 picks the first handler, and every other value picks the second.
        switch (mode) {
            case 0:
                return BrazeFeedFragment.j(motionEvent, view);
            default:
                return BrazeXamarinFormsFeedFragment.b(motionEvent, view);
        }
    }
}
