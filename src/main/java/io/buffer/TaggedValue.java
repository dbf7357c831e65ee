/*
 * Pairs any object with an int tag; both fields are final.
 */
package io.buffer;

public final class TaggedValue {
    public final Object value;
    public final int    tag;

    public TaggedValue(Object value, int tag) {
        this.value = value;
        this.tag = tag;
    }
}
