/*
 * Called once per animator frame; the constructor's kind fixes which view action every frame
 * performs.
 */
package app.toolbar;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bradanor.velocityweather.UI.AnimationToolbar;
import com.github.mikephil.charting.charts.Chart;

// Kind 0 sets the toolbar's layout width to the animator's current value;
// any other kind redraws a chart on each animation frame.
public final class ToolbarAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final ViewGroup target;
    public final int kind;

    public ToolbarAnimationListener(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0: {
                AnimationToolbar outerView = (AnimationToolbar) target;
                // The toolbar's parent must be a RelativeLayout, since any other layout params
                // make this cast throw.
                RelativeLayout.LayoutParams layoutMatch = (RelativeLayout.LayoutParams) outerView.getLayoutParams();
                // The animator must produce Integer values, as ValueAnimator.ofInt does; a float
                // animator throws ClassCastException here.
                int newWidth = ((Integer) valueAnimator.getAnimatedValue()).intValue();

                layoutMatch.width = newWidth;
                // Reassigning the params is what requests a new layout; changing the width field
                // alone would not resize the view.
                outerView.setLayoutParams(layoutMatch);
                break;
            }
            default: {
                Chart<?> chart = (Chart<?>) target;
                chart.postInvalidate();
                break;
            }
        }
    }
}
