/*
 * Event subscriber forwarding three event types to static tf.a overloads on one tf target.
 */
package app.dispatch;

import bo.app.ca0;
import bo.app.h90;
import bo.app.ia0;
import bo.app.tf;

import com.braze.events.IEventSubscriber;

public final class TfEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: h90, 1: ca0, 2: ia0
    public final tf target;

    public TfEventSubscriber(tf target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Kind 1 casts to ca0; every kind except 0 and 1 casts to ia0, so a wrong event type
        // throws ClassCastException.
        switch (this.kind) {
            case 0: tf.a(this.target, (h90) event); break;
            case 1: tf.a(this.target, (ca0) event); break;
            default: tf.a(this.target, (ia0) event); break;
        }
    }
}
