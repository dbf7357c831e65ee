/*
 * Comparator chosen by kind; only kind 29 is handled, and any other kind throws at the first
 * comparison.
 */
package listeners;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.Comparator;

/**
 * Comparators, by kind. 29: product instances by date, earliest first.
 */
public final class ProvisionKeysListener implements Comparator<Object> {
    public final int kind;

    public ProvisionKeysListener(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 29:
                // Ascending by date; both instances need a non-null date.
                return ((ProductInstance) first).date.compareTo(((ProductInstance) second).date);
        }
        throw new IllegalStateException("kind " + kind);
    }
}
