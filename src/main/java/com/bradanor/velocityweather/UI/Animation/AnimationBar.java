/*
 * Caches what the map side reports about the animation (state, progress, current date and the
 * start/end/now range) and pushes each value to the attached view as it arrives. The setters are
 * the map-facing inputs and never call the listener, so a map update does not echo back. The click
 * handlers and onProgressChanged are the user-facing inputs and go to the listener. A view
 * attached later is brought up to date from the cached fields, and the cache keeps filling while
 * no view is attached.
 */
package com.bradanor.velocityweather.UI.Animation;

import java.time.ZonedDateTime;

/**
 * Presenter of the animation bar: keeps the state, progress and times the map reports, shows them
 * on the attached view, and passes the user's play, pause, scrub and "now" to the listener.
 */
public class AnimationBar implements AnimationBarContracts.IAnimationBarPresenter {

    public enum AnimationBarState { PLAYING, PAUSED, STOPPED }

    public interface AnimationBarListener {
        void onAnimationProgressChanged(int progress);

        void onNowButtonClick();

        void onStateButtonClick(AnimationBarState state);
    }

    public AnimationBarContracts.IAnimationBarView view;
    public AnimationBarListener listener;
    /**
     * Starts as STOPPED, so a view attached before any setState shows the stopped control.
     */
    public AnimationBarState state = AnimationBarState.STOPPED;
    public int progress;
    public ZonedDateTime date;
    public ZonedDateTime startDate;
    public ZonedDateTime endDate;
    public ZonedDateTime nowDate;

    public void setOnAnimationBarListener(AnimationBarListener listener) {
        this.listener = listener;
    }

    public AnimationBarState getAnimationBarState() {
        return state;
    }

    public void setState(AnimationBarState state) {
        this.state = state;
        if (view != null) view.showState(state);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (view != null) view.showProgress(progress);
    }

    public void setDate(ZonedDateTime date) {
        this.date = date;
        if (view != null) view.showDate(date);
    }

    public void setStartEndNowDate(ZonedDateTime start, ZonedDateTime end, ZonedDateTime now) {
        startDate = start;
        endDate = end;
        nowDate = now;
        if (view != null) view.showStartEndNowDate(start, end, now);
    }

    @Override
    public void onViewAttached(AnimationBarContracts.IAnimationBarView view) {
        this.view = view;
        // Replays every cached value; any field never set reaches the view as a null date or zero
        // progress.
        view.showState(state);
        view.showStartEndNowDate(startDate, endDate, nowDate);
        view.showProgress(progress);
        view.showDate(date);
    }

    @Override
    public void onViewDetached() {
        view = null;
    }

    @Override
    public void onPlayButtonClick() {
        setState(AnimationBarState.PLAYING);
        if (listener != null) listener.onStateButtonClick(AnimationBarState.PLAYING);
    }

    @Override
    public void onPauseButtonClick() {
        setState(AnimationBarState.PAUSED);
        if (listener != null) listener.onStateButtonClick(AnimationBarState.PAUSED);
    }

    @Override
    public void onNowButtonClick() {
        // Now stops playback and stores the now time as the current date directly, then re-sends
        // the range to the view before telling the listener.
        setState(AnimationBarState.STOPPED);
        date = nowDate;
        if (view != null) view.showStartEndNowDate(startDate, endDate, nowDate);
        if (listener != null) listener.onNowButtonClick();
    }

    @Override
    public void onProgressChanged(int progress) {
        // The change came from the view's own seek bar, so it is only cached and passed on, not
        // pushed back to the view.
        this.progress = progress;
        if (listener != null) listener.onAnimationProgressChanged(progress);
    }
}
