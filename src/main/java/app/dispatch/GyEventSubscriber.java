/*
 * Event subscriber that forwards events of four types to the matching static gy.a overload on one
 * gy target.
 */
package app.dispatch;

import bo.app.gy;
import bo.app.iy;
import bo.app.jy;
import bo.app.v70;
import bo.app.w70;

import com.braze.events.IEventSubscriber;

public final class GyEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: w70, 1: v70, 2: jy, 3: iy
    public final gy target;

    public GyEventSubscriber(gy target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // The cast picks the overload at compile time; for example, kind 2 casts to jy and calls
        // gy.a(gy, jy). Kinds outside 0 to 2 use the iy overload.
        switch (this.kind) {
            case 0: gy.a(this.target, (w70) event); break;
            case 1: gy.a(this.target, (v70) event); break;
            case 2: gy.a(this.target, (jy) event); break;
            default: gy.a(this.target, (iy) event); break;
        }
    }
}
