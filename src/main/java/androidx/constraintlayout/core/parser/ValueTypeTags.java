/*
 * Maps one-based kind numbers to zero-based array positions and back.
 */
package androidx.constraintlayout.core.parser;

/**
 * Numbered value kinds (the value type tags Util.BundleDeserializer reads): upTo(n) lists the kinds
 * 1..n and position(kind) gives a kind's position.
 */
public final class ValueTypeTags {
    private ValueTypeTags() {}

    public static int[] upTo(int count) {
        // upTo(3) gives {1, 2, 3}. A count of 0 gives an empty array, and a negative count throws.
        int[] kinds = new int[count];
        for (int i = 0; i < count; i++) kinds[i] = i + 1;
        return kinds;
    }

    public static int position(int kind) {
        // position(1) is 0, so the kinds from upTo(n) index an array of length n.
        return kind - 1;
    }
}
