/*
 * Event subscriber forwarding v70 or x90 events to the matching static w90.a overload on one w90
 * target.
 */
package app.dispatch;

import bo.app.v70;
import bo.app.w90;
import bo.app.x90;

import com.braze.events.IEventSubscriber;

public final class W90EventSubscriber implements IEventSubscriber {
    public final int kind; // 0: trigger(v70), 1: trigger(x90)
    public final w90 target;

    public W90EventSubscriber(w90 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Only kind 0 takes v70; any other kind casts to x90 and throws ClassCastException for
        // other event types.
        switch (this.kind) {
            case 0: w90.a(this.target, (v70) event); break;
            default: w90.a(this.target, (x90) event); break;
        }
    }
}
