/*
 * Checks how a Braze home row sizes itself against Braze content-card updates, with no app start.
 * A full-size braze tile is wrapped in a FullRowView and added to a bare activity. The row's inner
 * fragment holds the BrazeFragment, whose card-update handler is fed events by hand. After each
 * event the main looper is drained so the row's new layout height applies.
 */
package com.bradanor.mobilemet.modules.home.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTileModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.braze.enums.CardKey;
import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.models.cards.Card;
import com.braze.models.cards.TextAnnouncementCard;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The Braze row of the home page collapses without content cards and takes the cards' height. */
@RunWith(RobolectricTestRunner.class)
public class BrazeViewTest {

    @Test
    public void rowFollowsTheContentCards() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeTile tile = HomeTileModel.fromJson(JsonParser.parseString("{\"type\":\"braze\",\"size\":\"full\"}").getAsJsonObject(), null);
        FullRowView row = new FullRowView();
        // tileView picks the inner fragment for the tile type, and the row must get it before the
        // commit so that it is created with the row.
        row.setInnerFragment(TiledHomeFragment.tileView(tile), tile);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, row).commitNow();
        BrazeFragment cards = (BrazeFragment) row.innerFragment.getChildFragmentManager().getFragments().get(0);

        // An empty card list collapses the row to height 0.
        cards.getContentCardUpdateHandler().handleCardUpdate(new ContentCardsUpdatedEvent(Collections.emptyList(), "user", 1, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row.getView().getLayoutParams().height);

        // A text-announcement card built from Braze card JSON, as in a real update.
        Card card = new TextAnnouncementCard(new JSONObject("{\"id\":\"c1\",\"tp\":\"text_announcement\",\"ca\":1,\"ea\":-1,\"db\":true,\"tt\":\"Storm\",\"ds\":\"Heavy rain tonight\",\"e\":{}}"), CardKey.Provider.CONTENT_CARDS);
        cards.getContentCardUpdateHandler().handleCardUpdate(new ContentCardsUpdatedEvent(Collections.singletonList(card), "user", 2, false));
        shadowOf(Looper.getMainLooper()).idle();
        // Any height above 0 passes, because the measured card height depends on the layout.
        assertTrue(row.getView().getLayoutParams().height > 0);
        // The card JSON sets db to true, yet after the update the card cannot be dismissed, so the
        // fragment changes this on cards it shows.
        assertFalse(card.isDismissibleByUser());
    }
}
