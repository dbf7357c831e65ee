/*
 * Exercises the shared player that the application's PlayerHelper holds. One test starts an item
 * carrying a pre-roll ad URL and waits until it is ready. The other attaches a controller page and
 * then suspends it. Both read helper.player after the calls, so the helper must keep one player
 * across them.
 */
package com.bradanor.mobilemet.modules.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultPlayerTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void aPreRollItemGoesOnToItsContent() throws Exception {
        PlayerHelper helper = SybeMexApplication.getInstance().getPlayerHelper();
        // The ad tag URL is built from the helper's app context and attached to the item that init
        // then plays.
        MediaItem item = DefaultPlayer.Companion.createRssMediaItem("https://media.example/video/clip.mp3", "clip",
                PlayerHelper.getPreRollAdsUrl(helper.mAppContext), "Clip", true);

        DefaultPlayer.Companion.init(helper, item, false, 1f, DefaultPlayer.InitType.DEFAULT);
        // Runs up to 200 rounds of a 25 ms sleep and a main looper drain, about five seconds in
        // all, so player events posted to the main looper get to run.
        for (int i = 0; i < 200 && helper.player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Player.STATE_READY, helper.player.getPlaybackState());
        // The player being ready, with no ad playing and the created item current, shows that
        // playback moved past the pre-roll to the content.
        assertFalse(helper.player.isPlayingAd());
        assertEquals(item, helper.player.getCurrentMediaItem());
    }

    @Test
    public void aPageThatTookThePlayerPausesWhenItGoesToTheBackground() {
        PlayerHelper helper = SybeMexApplication.getInstance().getPlayerHelper();
        FrameLayout box = new FrameLayout(helper.mAppContext);
        // A minimal ControllerView whose container is a fresh FrameLayout filling its parent (-1
        // is MATCH_PARENT). Its button callbacks are empty because nothing presses them.
        PlayerHelper.ControllerView page = new PlayerHelper.ControllerView() {
            public ViewGroup getContainer() { return box; }
            public ViewGroup.LayoutParams getLayoutParams() { return new ViewGroup.LayoutParams(-1, -1); }
            public void onFullscreenButtonClick() {}
            public void onPipButtonClick() {}
            public void onChangeControllerView() {}
        };
        // The helper first restores a saved state with PlayerHelper.play false, so it starts from
        // a known play flag before the page takes the player with Play.TRUE.
        Bundle saved = new Bundle();
        saved.putBoolean("PlayerHelper.play", false);
        helper.restore(saved);
        helper.setCurrentControllerView(page, DefaultPlayerView.ViewType.NO_MUTE, PlayerHelper.Play.TRUE);
        helper.suspend(page);
        // suspend on the page that owns the player must clear play-when-ready.
        assertFalse(helper.player.getPlayWhenReady());
    }
}
