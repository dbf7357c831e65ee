/*
 * Event subscriber forwarding tr or a50 events to the matching static v80.a overload on one v80
 * target.
 */
package app.dispatch;

import bo.app.a50;
import bo.app.tr;
import bo.app.v80;

import com.braze.events.IEventSubscriber;

public final class V80EventSubscriber implements IEventSubscriber {
    public final int kind; // 0: trigger(tr), 1: trigger(a50)
    public final v80 target;

    public V80EventSubscriber(v80 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Only kind 0 takes tr; any other kind casts to a50 and throws ClassCastException for
        // other event types.
        switch (this.kind) {
            case 0: v80.a(this.target, (tr) event); break;
            default: v80.a(this.target, (a50) event); break;
        }
    }
}
