/*
 * Event subscriber forwarding four event types to the matching static xs.a overload on one xs
 * target.
 */
package app.dispatch;

import bo.app.a50;
import bo.app.ec0;
import bo.app.hc0;
import bo.app.xs;
import bo.app.ys;

import com.braze.events.IEventSubscriber;

public final class XsEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: trigger(ec0), 1: trigger(hc0), 2: trigger(a50), 3: trigger(ys)
    public final xs target;

    public XsEventSubscriber(xs target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // The cast picks the overload: kind 2 casts to a50 and calls xs.a(xs, a50). Kinds outside
        // 0 to 2 take the ys branch, and a mismatched event throws ClassCastException.
        switch (this.kind) {
            case 0: xs.a(this.target, (ec0) event); break;
            case 1: xs.a(this.target, (hc0) event); break;
            case 2: xs.a(this.target, (a50) event); break;
            default: xs.a(this.target, (ys) event); break;
        }
    }
}
