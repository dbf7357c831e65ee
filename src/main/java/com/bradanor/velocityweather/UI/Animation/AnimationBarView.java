/*
 * A concrete animation bar view that creates its own AnimationBar presenter in each constructor
 * and returns it from getPresenter, which the base class uses on window attach and detach. The
 * field is assigned only after the super constructor returns, so base constructors must not call
 * getPresenter.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.content.Context;
import android.util.AttributeSet;

public class AnimationBarView extends BaseAnimationBarPastAndFutureView
{
    public final AnimationBar animationBar;

    public AnimationBarView(Context context)
    {
        super(context);
        animationBar = new AnimationBar();
    }

    public AnimationBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        animationBar = new AnimationBar();
    }

    public AnimationBarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        animationBar = new AnimationBar();
    }

    @Override
    public AnimationBarContracts.IAnimationBarPresenter getPresenter()
    {
        return animationBar;
    }

    public AnimationBar getAnimationBar()
    {
        return animationBar;
    }
}
