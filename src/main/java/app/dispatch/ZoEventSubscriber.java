/*
 * Event subscriber forwarding ec0 or hc0 events to the matching static zo.a overload on one zo
 * target.
 */
package app.dispatch;

import bo.app.ec0;
import bo.app.hc0;
import bo.app.zo;

import com.braze.events.IEventSubscriber;

public final class ZoEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: trigger(ec0), 1: trigger(hc0)
    public final zo target;

    public ZoEventSubscriber(zo target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Only kind 0 takes ec0; any other kind casts to hc0 and throws ClassCastException for
        // other event types.
        switch (this.kind) {
            case 0: zo.a(this.target, (ec0) event); break;
            default: zo.a(this.target, (hc0) event); break;
        }
    }
}
