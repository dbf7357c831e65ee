/*
 * Abstract subclass that adds no members to the class it extends.
 */
package sequence;

import kotlin.sequences.SequencesKt__SequenceBuilderKt;

public abstract class SequenceBuilder extends SequencesKt__SequenceBuilderKt {
}
