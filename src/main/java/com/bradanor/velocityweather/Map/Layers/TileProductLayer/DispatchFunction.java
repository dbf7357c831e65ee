/*
 * For kind 0, pairs each incoming ProductInstance with the next value of a shared AtomicInteger,
 * producing Pair(index, instance), and every other kind throws UnsupportedOperationException.
 * Placed after a date sort in InstancesCollector, it numbers instances in date order so
 * InstanceWindowPredicate can keep every step-th one.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class DispatchFunction implements Function {
    public final int kind;
    public final Object captured;

    public DispatchFunction(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Function andThen(Function function) {
        int kind = this.kind;
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        Object captured = this.captured;
        switch (kind) {
            case 0:
                AtomicInteger atomicInteger = (AtomicInteger) captured;
                ProductInstance productInstance = (ProductInstance) input;
                // getAndIncrement returns the value before the increment, so the first instance
                // gets 0, then 1, 2 and so on. The counter persists across calls, so each stream
                // needs a fresh AtomicInteger for its numbering to start at 0.
                return new Pair(Integer.valueOf(atomicInteger.getAndIncrement()), productInstance);
            default:
                throw new UnsupportedOperationException("DispatchFunction kind " + kind);
        }
    }

    public final Function compose(Function function) {
        int kind = this.kind;
        return Function.super.compose(function);
    }
}
