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
        // Action 0 toggles playback by the selected state of the play button; every other code is treated
        // as the now button.
        switch (this.action) {
            case 0:
                // Not selected means playback is stopped, so the click plays; selected means it
                // pauses.
                if (!this.barView.playButton.isSelected()) {
                    this.barView.getPresenter().onPlayButtonClick();
                    return;
                } else {
                    this.barView.getPresenter().onPauseButtonClick();
                    return;
                }
            default:
                this.barView.getPresenter().onNowButtonClick();
                return;
        }
    }
}
