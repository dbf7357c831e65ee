/*
 * Event subscriber whose kind picks both the target's type and the event's type, then hands both
 * to that class's static a method.
 */
package app.dispatch;

import bo.app.ac0;
import bo.app.b70;
import bo.app.c70;
import bo.app.cs;
import bo.app.rc;
import bo.app.tr;

import com.braze.events.IEventSubscriber;

public final class ContentEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: b70, 1: cs, 2: rc
    public final Object target;

    public ContentEventSubscriber(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Target and event are cast per kind, so kind 1 with a target that is not a cs throws
        // ClassCastException; kinds other than 0 and 1 use the rc branch.
        switch (this.kind) {
            case 0: b70.a((b70) this.target, (c70) event); break;
            case 1: cs.a((cs) this.target, (tr) event); break;
            default: rc.a((rc) this.target, (ac0) event); break;
        }
    }
}
