/*
 * Builds the frames for one map rectangle. prepare fetches the product instances, keeps only those
 * at least timestep minutes apart and passes them to the delegate. A background thread then loads
 * one bitmap for each kept instance into a map keyed by date and posts onPrepared to the main
 * thread. That thread and the main-thread readers share the frame map, so every access holds its
 * lock.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Animates a product over one map rectangle: one WMS image per instance, at least timestep
 * minutes apart, shown through the delegate.
 */
public class WMSAnimation extends Animation {

    /**
     * Loads one frame image; called off the main thread.
     */
    public interface FrameLoader {
        Bitmap loadFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime);
    }

    public final float timestep;
    public final MapHelper.WMSMapRect rect;
    public final WMSAnimationDelegate delegate;
    public final FrameLoader loader;
    public final WMSProductInstancesDataSource dataSource;
    /**
     * The TreeMap keeps dates sorted, which gives getDates its ascending order and makes
     * floorEntry lookups possible.
     */
    public final TreeMap<ZonedDateTime, Bitmap> frames = new TreeMap<>();
    public Thread frameThread;

    public WMSAnimation(float timestep, MapHelper.WMSMapRect rect, WMSAnimationDelegate delegate, FrameLoader loader, WMSProductInstancesDataSource dataSource) {
        this.timestep = timestep;
        this.rect = rect;
        this.delegate = delegate;
        this.loader = loader;
        this.dataSource = dataSource;
    }

    @Override
    public void prepare(Runnable onPrepared) {
        delegate.prepareAnimation(rect);
        dataSource.requestProductInstances((instances, forecastIssuedTime) -> {
            List<ProductInstance> sorted = new ArrayList<>(instances);
            sorted.sort((i1, i2) -> i1.date.compareTo(i2.date));
            List<ProductInstance> shown = new ArrayList<>();
            for (ProductInstance instance : sorted) {
                // Sorted instances are kept only when they come at least timestep minutes after
                // the last kept one: with timestep 10, times 0, 5, 10, 12 and 25 min keep 0, 10
                // and 25; timestep*60 is truncated to whole seconds.
                if (shown.isEmpty() || !instance.date.isBefore(shown.get(shown.size() - 1).date.plusSeconds((long) (timestep * 60)))) {
                    shown.add(instance);
                }
            }
            if (!shown.isEmpty()) {
                delegate.WMSUpdated(shown, forecastIssuedTime);
            }
            Handler main = new Handler(Looper.getMainLooper());
            // Frames load one at a time. Interruption is checked only between loads, so a load
            // already running completes, and an interrupted thread returns without posting
            // onPrepared.
            frameThread = new Thread(() -> {
                for (ProductInstance instance : shown) {
                    if (Thread.interrupted()) {
                        return;
                    }
                    Bitmap frame = loader.loadFrame(rect, instance, forecastIssuedTime);
                    synchronized (frames) {
                        frames.put(instance.date, frame);
                    }
                }
                // Posted even when no instances were kept, which leaves this animation with no
                // dates.
                main.post(onPrepared);
            });
            frameThread.start();
        });
    }

    @Override
    public List<ZonedDateTime> getDates() {
        synchronized (frames) {
            return new ArrayList<>(frames.keySet());
        }
    }

    @Override
    public void start(List<ZonedDateTime> dates) {
        delegate.startAnimation();
    }

    /**
     * Shows the latest frame at or before the time.
     */
    @Override
    public void showFrame(ZonedDateTime date) {
        java.util.Map.Entry<ZonedDateTime, Bitmap> frame;
        synchronized (frames) {
            // With frames at 10:00 and 10:20, a time of 10:10 shows the 10:00 frame; a time before
            // the first frame sends null to the delegate.
            frame = frames.floorEntry(date);
        }
        delegate.updateFrame(this, frame != null ? frame.getValue() : null);
    }

    @Override
    public void stop() {
        // Loaded frames are kept; stop only ends the pending request and the frame loading.
        dataSource.cancel();
        if (frameThread != null) {
            frameThread.interrupt();
        }
        delegate.stopAnimation();
    }
}
