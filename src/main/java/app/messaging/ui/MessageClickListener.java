/*
 * One click-listener class serving two callers, chosen by action. 0 calls BaseContentCardView.a
 * with the owner, a Card and a UriAction. Any other value calls DefaultInAppMessageViewWrapper.e
 * with the owner, a MessageButton and an IInAppMessageImmersive. Both receive the clicked view.
 */
package app.messaging.ui;

import android.view.View;

import com.braze.models.IPutIntoJson;
import com.braze.models.cards.Card;
import com.braze.models.inappmessage.IInAppMessageImmersive;
import com.braze.models.inappmessage.MessageButton;
import com.braze.ui.actions.UriAction;
import com.braze.ui.contentcards.view.BaseContentCardView;
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;

public final class MessageClickListener implements View.OnClickListener {
    // Selects which click handler is called.
    public final int action;
    /**
     * owner and argument are Object and model is IPutIntoJson, all cast in onClick. The caller
     * must pair each action with matching runtime types, or a ClassCastException is thrown on
     * click.
     */
    public final Object owner;
    public final IPutIntoJson model;
    public final Object argument;

    public MessageClickListener(Object owner, IPutIntoJson model, Object argument, int action) {
        this.action = action;
        this.owner = owner;
        this.model = model;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object argument = this.argument;
        IPutIntoJson model = this.model;
        Object owner = this.owner;
        // Only 0 selects the content-card path; every other value goes to the in-app message path.
        switch (action) {
            case 0:
                BaseContentCardView.a((BaseContentCardView) owner, (Card) model, (UriAction) argument, view);
                return;
            default:
                DefaultInAppMessageViewWrapper.e((DefaultInAppMessageViewWrapper) owner, (MessageButton) model, (IInAppMessageImmersive) argument, view);
                return;
        }
    }
}
