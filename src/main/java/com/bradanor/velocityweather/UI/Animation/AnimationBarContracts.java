/*
 * Splits the animation bar into a passive view that only displays what it is given and a presenter
 * that takes the view's attach, detach, button and seek-bar events; AnimationBar is the presenter.
 */
package com.bradanor.velocityweather.UI.Animation;

import java.time.ZonedDateTime;

/**
 * The view and presenter sides of the animation bar.
 */
public interface AnimationBarContracts {

    interface IAnimationBarView {
        void showDate(ZonedDateTime dateTime);

        void showProgress(int progress);

        void showState(AnimationBar.AnimationBarState state);

        void showStartEndNowDate(ZonedDateTime startTime, ZonedDateTime endTime, ZonedDateTime nowTime);
    }

    interface IAnimationBarPresenter {
        void onViewAttached(IAnimationBarView view);

        void onViewDetached();

        void onPlayButtonClick();

        void onPauseButtonClick();

        void onNowButtonClick();

        void onProgressChanged(int progress);
    }
}
