/*
 * Event subscriber that forwards each event, with its fixed target, to one of two static cg0.a
 * overloads chosen by kind.
 */
package app.dispatch;

import bo.app.cg0;
import bo.app.te0;
import bo.app.ue0;

import com.braze.events.IEventSubscriber;

public final class CgEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: trigger(ue0), 1: trigger(te0)
    public final cg0 target;

    public CgEventSubscriber(cg0 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Any kind other than 0 takes the te0 branch, and an event of the wrong type throws
        // ClassCastException.
        switch (this.kind) {
            case 0: cg0.a(this.target, (ue0) event); break;
            default: cg0.a(this.target, (te0) event); break;
        }
    }
}
