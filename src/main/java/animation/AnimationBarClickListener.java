package animation;

import android.view.View;

import com.bradanor.velocityweather.UI.Animation.BaseAnimationBarView;

/**
 * One listener class serves several buttons; the action code picked at construction decides which
 * presenter call a click makes.
 */
public final class AnimationBarClickListener implements View.OnClickListener {
    public final int action;
    public final BaseAnimationBarView barView;

    public AnimationBarClickListener(BaseAnimationBarView baseAnimationBarView, int i) {
        this.action = i;
        this.barView = baseAnimationBarView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        BaseAnimationBarView baseAnimationBarView = this.barView;
        // Action 0 toggles playback by the selected state of the play button; every other code is treated
        // as the now button.
        switch (i) {
            case 0:
                // Not selected means playback is stopped, so the click plays; selected means it
                // pauses.
                if (!baseAnimationBarView.playButton.isSelected()) {
                    baseAnimationBarView.getPresenter().onPlayButtonClick();
                    return;
                } else {
                    baseAnimationBarView.getPresenter().onPauseButtonClick();
                    return;
                }
            default:
                int i2 = BaseAnimationBarView.INITIAL_VALUE;
                baseAnimationBarView.getPresenter().onNowButtonClick();
                return;
        }
    }
}
