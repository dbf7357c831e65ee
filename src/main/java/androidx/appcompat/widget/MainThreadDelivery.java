/*
 * Posted to the main thread to hand a result computed elsewhere to an APICallback, so the
 * callback's code runs on that thread. first is the callback and second is the payload.
 */
package androidx.appcompat.widget;

import com.bradanor.velocityweather.Core.APICallback;

/**
 * Main-thread deliveries, by kind. 18: a response to an APICallback; 19: an error to it.
 */
public final class MainThreadDelivery implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public MainThreadDelivery(Object first, Object second, int kind, int unused) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18:
                ((APICallback) first).onResponse(second);
                return;
            // The payload is cast to Error here. Any kind other than 18 and 19 does nothing.
            case 19:
                ((APICallback) first).onError((Error) second);
        }
    }
}
