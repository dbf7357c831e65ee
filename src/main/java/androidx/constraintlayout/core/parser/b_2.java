package androidx.constraintlayout.core.parser;

/**
 * Numbered value kinds: c(n) lists the kinds 1..n and b(kind) gives a kind's position.
 */
public final class b_2 {
    private b_2() {}

    public static int[] c(int count) {
        int[] kinds = new int[count];
        for (int i = 0; i < count; i++) kinds[i] = i + 1;
        return kinds;
    }

    public static int b(int kind) {
        return kind - 1;
    }
}
