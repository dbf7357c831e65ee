package comparators;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.Comparator;

/**
 * Comparators, by kind. 7: product instances by date, earliest first.
 */
public final class LayerOrderComparator implements Comparator<Object> {
    public final int kind;

    public LayerOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 7:
                return ((ProductInstance) first).date.compareTo(((ProductInstance) second).date);
        }
        throw new IllegalStateException("kind " + kind);
    }
}
