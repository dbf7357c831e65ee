package androidx.media3.ui;

import android.view.View;

import com.bradanor.velocityweather.UI.Animation.BaseAnimationBarPastAndFutureView;

/**
 * Click listener whose kind picks the action; kind 15 is the past-and-future animation bar's play
 * button.
 */
public final class PlayPauseClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlayPauseClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            default: {
                // Not selected means the bar is not playing, so the click plays; selected pauses.
                BaseAnimationBarPastAndFutureView bar = (BaseAnimationBarPastAndFutureView) target;
                if (!bar.playButton.isSelected()) {
                    bar.getPresenter().onPlayButtonClick();
                } else {
                    bar.getPresenter().onPauseButtonClick();
                }
            }
        }
    }
}
