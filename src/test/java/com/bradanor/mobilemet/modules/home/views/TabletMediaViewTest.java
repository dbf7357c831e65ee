/*
 * Checks that the radio tile's buttons control MediaPlayerService. Tapping play records a start
 * intent, which is replayed into a service built by hand. The test then reads the player from the
 * service's media session through a test controller. Tapping stop must record a stop of the same
 * service, and the host override property is cleared at the end.
 */
package com.bradanor.mobilemet.modules.home.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaSessionManager;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTileModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.services.MediaPlayerService;
import com.bradanor.webapi.HostOverride;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabletMediaViewTest {
    @Test
    public void theRadioTilesButtonsStartAndStopTheStream() {
        // The player loads nothing: no outside host, and nothing listens on port 9.
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:9");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A media tile from minimal JSON, with tileView choosing the view class for the type.
        BaseTileView tile = TiledHomeFragment.tileView(new HomeTileModel(JsonParser.parseString("{\"type\": \"media\"}").getAsJsonObject()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tile).commitNow();

        activity.findViewById(R.id.play).performClick();
        // Robolectric only records the start, so the intent is replayed with create and
        // startCommand to run the service.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1).get();
        // onGetSession needs ControllerInfo, so a test-only one is built and the player is read
        // from the session it returns.
        Player player = service.onGetSession(MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                new MediaSessionManager.RemoteUserInfo("controller", 0, 0), 0, 0, false, Bundle.EMPTY)).getPlayer();
        // The stream URL is read from the current item's URI; the play-when-ready flag shows
        // playback was requested even though nothing loads.
        assertEquals("http://audio.example/station-stream-64", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());

        activity.findViewById(R.id.stop).performClick();
        assertEquals(MediaPlayerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The property is cleared only at the end, so a failed assertion leaves it set for later
        // tests in the same process.
        System.clearProperty(HostOverride.PROPERTY);
    }
}
