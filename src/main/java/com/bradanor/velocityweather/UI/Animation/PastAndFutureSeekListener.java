/*
 * Forwards seek-bar moves to the owner's presenter and ignores the start and stop of touch
 * tracking.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.widget.SeekBar;

/**
 * Passes the user's moves of the past-and-future seek bar to the presenter.
 */
public final class PastAndFutureSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BaseAnimationBarPastAndFutureView owner;

    public PastAndFutureSeekListener(BaseAnimationBarPastAndFutureView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are forwarded; otherwise a progress set from code would come back to the
        // presenter as if the user had chosen it.
        if (fromUser) owner.getPresenter().onProgressChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
