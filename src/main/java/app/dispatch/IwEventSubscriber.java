/*
 * Event subscriber that routes sixteen event types to the matching static iw.a overload on one iw
 * target, chosen by kind.
 */
package app.dispatch;

import bo.app.ac0;
import bo.app.am;
import bo.app.ch0;
import bo.app.d30;
import bo.app.dc0;
import bo.app.ds;
import bo.app.ec0;
import bo.app.eh0;
import bo.app.es;
import bo.app.gb0;
import bo.app.hy;
import bo.app.iw;
import bo.app.uc0;
import bo.app.uz;
import bo.app.v40;
import bo.app.ve0;
import bo.app.xe0;

import com.braze.events.IEventSubscriber;

public final class IwEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: eh0, 1: ec0, 2: dc0, 3: am, 4: es, 5: uc0, 6: ch0, 7: gb0, 8: hy, 9: xe0,
                           // 10: uz, 11: ac0, 12: v40, 13: ds, 14: ve0, 15: d30
    public final iw target;

    /**
     * The kind is not range-checked here; an out-of-range value shows up only as the d30 branch
     * below.
     */
    public IwEventSubscriber(iw target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void trigger(Object event) {
        // Each cast selects an overload at compile time: kind 5 casts to uc0 and calls iw.a(iw,
        // uc0). An event not of the kind's type throws ClassCastException. Kind 15, and any value
        // outside 0 to 14 including negatives, falls to the d30 overload.
        switch (this.kind) {
            case 0: iw.a(this.target, (eh0) event); break;
            case 1: iw.a(this.target, (ec0) event); break;
            case 2: iw.a(this.target, (dc0) event); break;
            case 3: iw.a(this.target, (am) event); break;
            case 4: iw.a(this.target, (es) event); break;
            case 5: iw.a(this.target, (uc0) event); break;
            case 6: iw.a(this.target, (ch0) event); break;
            case 7: iw.a(this.target, (gb0) event); break;
            case 8: iw.a(this.target, (hy) event); break;
            case 9: iw.a(this.target, (xe0) event); break;
            case 10: iw.a(this.target, (uz) event); break;
            case 11: iw.a(this.target, (ac0) event); break;
            case 12: iw.a(this.target, (v40) event); break;
            case 13: iw.a(this.target, (ds) event); break;
            case 14: iw.a(this.target, (ve0) event); break;
            default: iw.a(this.target, (d30) event); break;
        }
    }
}
