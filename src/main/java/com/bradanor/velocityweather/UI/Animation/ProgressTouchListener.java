/*
 * Lets a horizontal drag on a view move the seek bar of a BaseAnimationBarPastAndFutureView and
 * report the new progress to its presenter. Touch down stores the start X and progress in the
 * owner. Each move shifts the progress by the drag distance as a percentage of the seek bar width.
 * Example: a width of 400, a drag of 100 and a start of 30 give 55.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.view.MotionEvent;
import android.view.View;

public final class ProgressTouchListener implements View.OnTouchListener {

    public final BaseAnimationBarPastAndFutureView owner;

    public ProgressTouchListener(BaseAnimationBarPastAndFutureView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.touchDownX = motionEvent.getRawX();
                motionEvent.getRawY();
                owner.progressAtTouch = owner.progressSeekBar.getProgress();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drag distance, as a percentage of the seek bar width, shifts the progress
                int currentProgress = (int)(((motionEvent.getRawX() - owner.touchDownX) / owner.progressSeekBar.getWidth()) * 100);
                owner.progressSeekBar.setProgress(owner.progressAtTouch + currentProgress);
                owner.getPresenter().onProgressChanged(owner.progressAtTouch + currentProgress);
                break;
            default:
                // Only down and move are consumed. Other actions return false so the view's
                // default handling still runs.
                return false;
        }
        return true;
    }
}
