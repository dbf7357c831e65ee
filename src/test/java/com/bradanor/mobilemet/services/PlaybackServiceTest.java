/*
 * Builds PlaybackService, loads an item into its PlayerHelper's player at 30 seconds, and drives
 * PlaybackCallback with a test-only controller. On connect the callback must offer the back
 * command, and running that command must seek the same player the helper holds. onDestroy runs
 * before the asserts, so the player is read after the service has been torn down.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;
import androidx.media.MediaSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    @Test
    public void theSessionsBackCommandSeeksTheSharedPlayer() throws Exception {
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        Player player = service.getPlayerHelper().getPlayer();
        // Starting at 30,000 ms leaves room to seek back.
        player.setMediaItem(MediaItem.fromUri("https://media.example/video/clip.mp3"), 30_000);
        MediaSession.ControllerInfo controller = MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                new MediaSessionManager.RemoteUserInfo("controller", 0, 0), 0, 0, false, Bundle.EMPTY);
        MediaSession session = service.onGetSession(controller);
        SessionCommand back = new SessionCommand(PlaybackService.ACTION_BACK, Bundle.EMPTY);
        PlaybackCallback callback = new PlaybackCallback(service);

        assertEquals(true, callback.onConnect(session, controller).availableSessionCommands.contains(back));
        // get() waits on the future the callback returns.
        SessionResult result = callback.onCustomCommand(session, controller, back, Bundle.EMPTY).get();
        service.onDestroy();

        assertEquals(SessionResult.RESULT_SUCCESS, result.resultCode);
        // With a 5,000 ms increment the position becomes 25,000. The increment is read from the
        // player, so the check holds for any setting.
        assertEquals(30_000 - player.getSeekBackIncrement(), player.getCurrentPosition());
    }
}
