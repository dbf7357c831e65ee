/*
 * For kind 0, takes an android Pair and returns its second element as a ProductInstance, and every
 * other kind throws UnsupportedOperationException. In InstancesCollector's stream it drops the
 * index that DispatchFunction attached once filtering is done.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.function.Function;

public final class ColorSchemeFunction implements Function {
    public final int kind;

    public ColorSchemeFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Function andThen(Function function) {
        int kind = this.kind;
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object t) {
        switch (this.kind) {
            case 0:
                // Throws ClassCastException if t is not a Pair or its second element is not a
                // ProductInstance.
                return (ProductInstance) ((Pair) t).second;
            default:
                throw new UnsupportedOperationException("ColorSchemeFunction kind " + kind);
        }
    }

    public final Function compose(Function function) {
        int kind = this.kind;
        return Function.super.compose(function);
    }
}
