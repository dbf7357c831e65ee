/*
 * Watches touches on the animation seek bar without consuming them, so scrubbing still works as
 * usual.
 */
package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

import com.bradanor.velocityweather.UI.Animation.BaseAnimationBarPastAndFutureView;

/**
 * Touch listener whose kind picks the action; kind 1 is the past-and-future animation bar's seek
 * bar: touching it while the animation plays pauses it, so the scrub shows the chosen frame.
 */
public final class PauseOnSeekTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public PauseOnSeekTouchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            // The only case, so every kind runs this branch.
            default: {
                BaseAnimationBarPastAndFutureView bar = (BaseAnimationBarPastAndFutureView) target;
                // Acts only on the initial press and only while the play button is selected. The
                // pause goes through the presenter, just as a press of the pause button would.
                if (event.getAction() == MotionEvent.ACTION_DOWN && bar.playButton.isSelected()) {
                    bar.getPresenter().onPauseButtonClick();
                }
                // Returns false so the seek bar still receives the touch and moves its thumb.
                return false;
            }
        }
    }
}
