/*
 * One comparator class serving two orderings, chosen by the kind given at construction. Callers
 * must pass objects of the type that matches that kind, or the cast fails.
 */
package comparators;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Mapbox.LayerEntry;

import java.util.Comparator;

/**
 * Comparators, by kind. 6: the map's layer entries by z-index, lowest first. 7: product instances
 * by date, earliest first.
 */
public final class LayerOrderComparator implements Comparator<Object> {
    public final int kind;

    public LayerOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 6:
                // Float.compare orders equal and near-equal z-indexes without subtraction; for
                // example, 0.4 sorts before 1.0.
                return Float.compare(((LayerEntry) first).zIndex, ((LayerEntry) second).zIndex);
            case 7:
                return ((ProductInstance) first).date.compareTo(((ProductInstance) second).date);
        }
        // Any other kind is rejected at the first comparison, not at construction.
        throw new IllegalStateException("kind " + kind);
    }
}
