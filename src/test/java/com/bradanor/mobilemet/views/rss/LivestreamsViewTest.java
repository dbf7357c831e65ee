/*
 * Attaches a LivestreamsView to a plain FragmentActivity and waits for its list to fill from the
 * ServerRule server. It then clicks the first row and follows the chain by hand: the started
 * LivestreamPlayerActivity, the PlaybackService that activity starts, and the player of that
 * service's session. The current media item must carry the tapped stream's id, URI and title.
 */
package com.bradanor.mobilemet.views.rss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.media.MediaSessionManager;
import androidx.media3.common.MediaItem;
import androidx.media3.session.MediaSession;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.activities.LivestreamPlayerActivity;
import com.bradanor.mobilemet.services.PlaybackService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LivestreamsViewTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void aStreamTapPlaysThatStream() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LivestreamsView()).commitNow();
        RecyclerView list = activity.findViewById(R.id.livestreamList);
        // Tries up to 200 times, 50 ms apart, for about ten seconds. Each try drains the main
        // looper so an adapter update posted there can run.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No layout pass runs here on its own, so measure and layout at 480 by 800 bind the rows.
        // Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Setting up the player activity from the click's intent is what starts the service.
        Robolectric.buildActivity(LivestreamPlayerActivity.class, intent).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built from the intent it was started with, so it sees the same extras.
        PlaybackService service = Robolectric.buildService(PlaybackService.class, start).create().get();
        MediaItem item = service.onGetSession(MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                new MediaSessionManager.RemoteUserInfo("controller", 0, 0), 0, 0, false, Bundle.EMPTY))
                .getPlayer().getCurrentMediaItem();
        // The item has already been read, so the service can be destroyed before the asserts.
        service.onDestroy();
        assertEquals("newsroom", item.mediaId);
        assertEquals("https://media.example/live/newsroom.mp3", item.localConfiguration.uri.toString());
        assertEquals("Newsroom Live", String.valueOf(item.mediaMetadata.title));
    }
}
