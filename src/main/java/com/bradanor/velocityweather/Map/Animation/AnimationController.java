/*
 * Runs all layer animations in step from one main-thread Handler. A start gets animations from the
 * data source, waits until each prepare has called back, and merges their frame times into one
 * sorted list. Every dwellPeriod ms it then shows a frame and moves animationStep frames on,
 * wrapping at the end. The listener hears each phase, loading counts and percent progress. A stop
 * drops the animations and times, so the next start prepares afresh.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.os.Handler;
import android.os.Looper;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Steps the map's animations through their frame times together: prepares them (loading), then
 * shows one time after another every dwellPeriod ms, animationStep times on, round and round.
 * State: 0 playing, 1 paused, 2 stopped, 3 loading to play.
 */
public class AnimationController {
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;
    public static final int LOADING = 3;

    public final AnimationControllerDataSource dataSource;
    public final AnimationControllerListener listener;
    /**
     * Bound to the main looper, so ticks run on the main thread; tick is a single Runnable, so
     * removeCallbacks can find it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int dwellPeriod = 500;
    public int animationStep = 1;
    public int state = STOPPED;
    public List<Animation> animations;
    public final List<ZonedDateTime> dates = new ArrayList<>();
    public int prepared;
    public int index;
    public final Runnable tick = this::nextFrame;

    public AnimationController(AnimationControllerDataSource dataSource, AnimationControllerListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public int getAnimationState() {
        return state;
    }

    /**
     * Makes the layers' animations and loads them; a second call while loading does nothing.
     */
    public void prepareAnimation() {
        // A non-null list means loading or already prepared; only stopAnimation clears it.
        if (animations != null) {
            return;
        }
        List<Animation> loading = new ArrayList<>(dataSource.getAnimations(this));
        animations = loading;
        prepared = 0;
        listener.onAnimationPrepare(this);
        listener.onAnimationLoadingStart(this);
        // With no animations, onPrepared runs at once with no dates, and a pending play then
        // stops.
        if (loading.isEmpty()) {
            onPrepared(loading);
            return;
        }
        for (Animation animation : loading) {
            // Each callback checks that its own list is still current, so callbacks from a set
            // that stopAnimation dropped are ignored, as are counts beyond the list size.
            animation.prepare(() -> {
                // An animation stopped meanwhile has been replaced.
                if (animations == loading && ++prepared <= loading.size()) {
                    listener.onAnimationLoadingProgressChanged(this, prepared, loading.size());
                    if (prepared == loading.size()) {
                        onPrepared(loading);
                    }
                }
            });
        }
    }

    private void onPrepared(List<Animation> loading) {
        // The TreeSet sorts and removes duplicates: A at 10:00 and 10:10 with B at 10:10 and 10:20
        // give 10:00, 10:10, 10:20.
        TreeSet<ZonedDateTime> all = new TreeSet<>();
        for (Animation animation : loading) {
            all.addAll(animation.getDates());
        }
        dates.clear();
        dates.addAll(all);
        index = 0;
        listener.onAnimationLoadingFinish(this);
        // Only a start that was waiting for loading plays; prepareAnimation alone leaves the
        // controller stopped.
        if (state == LOADING) {
            play();
        }
    }

    public boolean isPrepared() {
        return animations != null && prepared == animations.size();
    }

    public void startAnimation() {
        if (state == PLAYING || state == LOADING) {
            return;
        }
        if (isPrepared()) {
            play();
        } else {
            state = LOADING;
            prepareAnimation();
        }
    }

    private void play() {
        if (dates.isEmpty()) {
            stopAnimation();
            return;
        }
        // Resuming from pause keeps the current index and does not start the animations again.
        boolean resumed = state == PAUSED;
        state = PLAYING;
        if (!resumed) {
            for (Animation animation : animations) {
                animation.start(dates);
            }
        }
        listener.onAnimationStart(this);
        showFrame();
        handler.postDelayed(tick, dwellPeriod);
    }

    private void nextFrame() {
        if (state != PLAYING) {
            return;
        }
        // Ticks after a pause or stop return above; with 5 dates and step 2, index 4 goes to 6 % 5
        // = 1.
        index = (index + animationStep) % dates.size();
        showFrame();
        handler.postDelayed(tick, dwellPeriod);
    }

    private void showFrame() {
        ZonedDateTime date = dates.get(index);
        for (Animation animation : animations) {
            animation.showFrame(date);
        }
        // Index 2 of 5 dates gives 2*100/4 = 50; a single date counts as 100.
        listener.onAnimationProgressChanged(this, date, dates.size() > 1 ? index * 100 / (dates.size() - 1) : 100);
    }

    public void pauseAnimation() {
        if (state == PLAYING) {
            handler.removeCallbacks(tick);
            state = PAUSED;
        }
    }

    /**
     * Ends the animation and drops its frames; the layers show their current data again.
     */
    public void stopAnimation() {
        handler.removeCallbacks(tick);
        // The list is cleared before the stop calls, so a late prepare callback for this set does
        // nothing; the listener hears a stop only when the controller was playing, paused or
        // loading.
        List<Animation> stopping = animations;
        animations = null;
        dates.clear();
        boolean wasRunning = state != STOPPED;
        state = STOPPED;
        if (stopping != null) {
            for (Animation animation : stopping) {
                animation.stop();
            }
        }
        if (wasRunning) {
            listener.onAnimationStop(this);
        }
    }

    /**
     * Shows the frame at progress percent of the way through (while paused or playing).
     */
    public void setAnimationProgress(int progress) {
        if (!isPrepared() || dates.isEmpty()) {
            return;
        }
        // Seeking a prepared but stopped controller starts the animations and leaves it paused on
        // the chosen frame.
        if (state == STOPPED) {
            state = PAUSED;
            for (Animation animation : animations) {
                animation.start(dates);
            }
        }
        // With 5 dates, 50 maps to index 2, while 150 maps to 6 and is clamped to 4.
        index = Math.max(0, Math.min(dates.size() - 1, progress * (dates.size() - 1) / 100));
        showFrame();
    }

    public ZonedDateTime getStartDate() {
        return dates.isEmpty() ? null : dates.get(0);
    }

    public ZonedDateTime getEndDate() {
        return dates.isEmpty() ? null : dates.get(dates.size() - 1);
    }

    /**
     * @return the latest frame time not after now
     */
    public ZonedDateTime getNowDate() {
        ZonedDateTime now = ZonedDateTime.now();
        ZonedDateTime latest = getStartDate();
        // Dates ascend, so the last one not after now wins; if all are in the future the first is
        // returned, and no dates give null.
        for (ZonedDateTime date : dates) {
            if (!date.isAfter(now)) {
                latest = date;
            }
        }
        return latest;
    }
}
