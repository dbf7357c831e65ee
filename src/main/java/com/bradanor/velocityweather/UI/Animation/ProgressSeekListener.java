/*
 * Keeps the owner's time label lined up with the seek-bar thumb and forwards the user's moves to
 * the presenter.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.widget.SeekBar;

/**
 * Passes the user's moves of the seek bar to the presenter and keeps the time label over the thumb.
 */
public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final BaseAnimationBarView owner;

    public ProgressSeekListener(BaseAnimationBarView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, including progress set from code during playback, so the label
        // follows the thumb; only user moves reach the presenter.
        owner.updateInfoPosition(progress);
        if (fromUser) owner.getPresenter().onProgressChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
