package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;


import java.util.function.Function;

/**
 * Function that switches on kind; this package uses kind 0 to take the ProductInstance out of an
 * (index, instance) pair.
 */
public final class ColorSchemeFunction implements Function {
    /**
     * Only kind 0 expects a Pair input. Kinds 1 to 28 and every other value cast the input to
     * DynamicScheme, and a mismatch throws ClassCastException.
     */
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
                // Drops the index once filtering is done, so the collected result holds only
                // instances in date order.
                return (ProductInstance) ((Pair) t).second;
            case 1:
                return MaterialDynamicColors.d((DynamicScheme) t);
            case 2:
                return MaterialDynamicColors.o((DynamicScheme) t);
            case 3:
                return MaterialDynamicColors.f2((DynamicScheme) t);
            case 4:
                return MaterialDynamicColors.O0((DynamicScheme) t);
            case 5:
                return MaterialDynamicColors.K1((DynamicScheme) t);
            case 6:
                return MaterialDynamicColors.J((DynamicScheme) t);
            case 7:
                return MaterialDynamicColors.R0((DynamicScheme) t);
            case 8:
                return MaterialDynamicColors.y1((DynamicScheme) t);
            case 9:
                return MaterialDynamicColors.p((DynamicScheme) t);
            case 10:
                return MaterialDynamicColors.d0((DynamicScheme) t);
            case 11:
                return MaterialDynamicColors.k0((DynamicScheme) t);
            case 12:
                return MaterialDynamicColors.T0((DynamicScheme) t);
            case 13:
                return MaterialDynamicColors.H((DynamicScheme) t);
            case 14:
                return MaterialDynamicColors.L0((DynamicScheme) t);
            case 15:
                return MaterialDynamicColors.z1((DynamicScheme) t);
            case 16:
                return MaterialDynamicColors.s0((DynamicScheme) t);
            case 17:
                return MaterialDynamicColors.T1((DynamicScheme) t);
            case 18:
                return MaterialDynamicColors.g0((DynamicScheme) t);
            case 19:
                return MaterialDynamicColors.E((DynamicScheme) t);
            case 20:
                return MaterialDynamicColors.s1((DynamicScheme) t);
            case 21:
                return MaterialDynamicColors.A((DynamicScheme) t);
            case 22:
                return MaterialDynamicColors.I0((DynamicScheme) t);
            case 23:
                return MaterialDynamicColors.x1((DynamicScheme) t);
            case 24:
                return MaterialDynamicColors.K0((DynamicScheme) t);
            case 25:
                return MaterialDynamicColors.e2((DynamicScheme) t);
            case 26:
                return MaterialDynamicColors.R1((DynamicScheme) t);
            case 27:
                return MaterialDynamicColors.A1((DynamicScheme) t);
            case 28:
                return MaterialDynamicColors.u((DynamicScheme) t);
            // Any kind outside 0 to 28, including negative ones, ends up here.
            default:
                return MaterialDynamicColors.n((DynamicScheme) t);
        }
    }

    public final Function compose(Function function) {
        int kind = this.kind;
        return Function.super.compose(function);
    }
}
