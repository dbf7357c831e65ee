/*
 * Waits for the toolbar animation to finish before scheduling the touch area changes. As a result,
 * the hit rectangles are measured when the posted runnables run, not mid-animation.
 */
package app.toolbar;

import android.animation.Animator;
import android.view.View;

import com.bradanor.velocityweather.UI.AnimationToolbar;

/**
 * When the toolbar animation ends with the primary control visible,
 * posts {@link TouchDelegateRunnable}s that enlarge the touch areas of
 * both controls.
 */
public final class ToolbarAnimatorListener implements Animator.AnimatorListener {

    public final AnimationToolbar toolbar;

    public ToolbarAnimatorListener(AnimationToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (toolbar.primaryControl.getVisibility() == View.VISIBLE) {
            View primaryParent = (View) toolbar.primaryControl.getParent();
            // A view keeps a single TouchDelegate. If both controls share one parent, the
            // secondary delegate, posted second, replaces the primary one.
            primaryParent.post(new TouchDelegateRunnable(this, primaryParent, 0));
            View secondaryParent = (View) toolbar.secondaryControl.getParent();
            secondaryParent.post(new TouchDelegateRunnable(this, secondaryParent, 1));
        }
    }

    /**
     * Android calls onAnimationEnd after a cancel as well, so the visibility check still runs.
     */
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
