/*
 * A comparator used when sorting product instances by time.
 */
package androidx.constraintlayout.core;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.Comparator;

/**
 * Comparator whose kind picks the order; kind 10 is the Mapbox tile product layer's: product
 * instances by date, earliest first.
 */
public final class NetworkInterceptor implements Comparator<ProductInstance> {
    public final Object owner;
    public final int kind;

    public NetworkInterceptor(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public int compare(ProductInstance first, ProductInstance second) {
        // Uses the dates' natural order, so equal dates compare as 0 and keep their order under a
        // stable sort. A null date throws.
        return first.date.compareTo(second.date);
    }
}
