/*
 * Merges two LiveData streams into one. The returned MediatorLiveData recomputes the combined
 * value whenever either source emits, pairing the new value with the other source's current value.
 */
package com.bradanor.mobilemet.modules.home.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

public class LiveDataUtils {

    /**
     * Combines inputs of two LiveData instances as standard types and returns a third type as output
     */
    public static <A, B, C> LiveData<C> combineWith(LiveData<A> liveDataA, LiveData<B> liveDataB, final Combine<A, B, C> combine) {

        final MediatorLiveData<C> result = new MediatorLiveData<>();
        // Nothing is emitted until the other source holds a non-null value. The value that has
        // just arrived is not null-checked, so combine can still receive it as null.
        result.addSource(liveDataA, a1 -> {
            B value = liveDataB.getValue();
            if (value != null) {
                C c = combine.combine(a1, value);
                result.setValue(c);
            }
        });
        result.addSource(liveDataB, b1 -> {
            A value = liveDataA.getValue();
            if (value != null) {
                C c = combine.combine(value, b1);
                result.setValue(c);
            }
        });

        return result;
    }

    public interface Combine<A, B, C> {
        C combine(A a, B b);
    }
}
