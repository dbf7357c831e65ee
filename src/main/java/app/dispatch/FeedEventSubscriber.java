/*
 * Event subscriber that carries a target plus one extra argument and, by kind, passes the event
 * with both to a static handler: a Throwable with a Semaphore to iw, a feed update with a ListView
 * to one of two feed fragments, or a user change with a Context to the in-app message manager.
 * Kind, target and argument are fixed at construction, so one instance serves one pairing.
 */
package app.dispatch;

import android.content.Context;
import android.widget.ListView;

import bo.app.iw;

import com.braze.events.BrazeUserChangeEvent;
import com.braze.events.FeedUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.ui.BrazeFeedFragment;
import com.braze.ui.BrazeXamarinFormsFeedFragment;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

import java.util.concurrent.Semaphore;

// target and argument per kind: 0: iw with a Semaphore, 1: BrazeFeedFragment with a ListView,
// 2: BrazeXamarinFormsFeedFragment with a ListView, 3: BrazeInAppMessageManager with a Context
public final class FeedEventSubscriber implements IEventSubscriber {
    public final int kind; // 0: Throwable, 1: FeedUpdatedEvent, 2: FeedUpdatedEvent, 3: BrazeUserChangeEvent
    public final Object target;
    public final Object argument;

    public FeedEventSubscriber(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void trigger(Object event) {
        // Kind, target, argument and event must match the pairing in the class comments, or a cast
        // throws ClassCastException; kinds above 2 and negative kinds go to the in-app message
        // manager.
        switch (this.kind) {
            case 0: iw.a((iw) this.target, (Semaphore) this.argument, (Throwable) event); break;
            case 1: BrazeFeedFragment.l((ListView) this.argument, (FeedUpdatedEvent) event, (BrazeFeedFragment) this.target); break;
            case 2: BrazeXamarinFormsFeedFragment.e((ListView) this.argument, (FeedUpdatedEvent) event, (BrazeXamarinFormsFeedFragment) this.target); break;
            default: BrazeInAppMessageManager.a((BrazeInAppMessageManager) this.target, (Context) this.argument, (BrazeUserChangeEvent) event); break;
        }
    }
}
