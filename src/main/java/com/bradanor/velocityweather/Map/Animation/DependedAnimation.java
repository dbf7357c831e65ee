/*
 * Wraps a frame data source and a drawing delegate as an animation that adds no times of its own.
 * It reports ready at once. When started, it asks the source to load frames for the controller's
 * merged times. It draws only the times the source already has.
 */
package com.bradanor.velocityweather.Map.Animation;

import androidx.annotation.NonNull;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;

/**
 * An animation with no times of its own: it shows its data at the frame times of the others.
 */
public class DependedAnimation extends Animation {

    public interface DependendAnimationDataSource {
        boolean isFrameExist(ZonedDateTime timestamp);

        void prepareAnimation();

        void prepareFrames(@NonNull List<ZonedDateTime> frameTimes, OnFrameLoadedListener listener);

        interface OnFrameLoadedListener {
            void onFrameLoaded(ZonedDateTime timestamp);
        }
    }

    public interface DependendAnimationDelegate {
        void startAnimation();

        void updateFrame(Animation animation, ZonedDateTime timestamp);

        void stopAnimation();
    }

    public final DependendAnimationDataSource dataSource;
    public final DependendAnimationDelegate delegate;

    public DependedAnimation(DependendAnimationDataSource dataSource, DependendAnimationDelegate delegate) {
        this.dataSource = dataSource;
        this.delegate = delegate;
    }

    @Override
    public void prepare(Runnable onPrepared) {
        dataSource.prepareAnimation();
        // Prepared synchronously, so the controller counts it before prepare returns.
        onPrepared.run();
    }

    @Override
    public List<ZonedDateTime> getDates() {
        // Empty, so a set made only of these animations has no dates, and play stops at once.
        return Collections.emptyList();
    }

    @Override
    public void start(List<ZonedDateTime> dates) {
        // Loaded-frame notifications are ignored; a frame that arrives late is drawn on a later
        // showFrame.
        dataSource.prepareFrames(dates, timestamp -> { });
        delegate.startAnimation();
    }

    @Override
    public void showFrame(ZonedDateTime date) {
        if (dataSource.isFrameExist(date)) {
            // Times with no frame yet do not reach the delegate.
            delegate.updateFrame(this, date);
        }
    }

    @Override
    public void stop() {
        delegate.stopAnimation();
    }
}
