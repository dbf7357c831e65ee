/*
 * Tests the video screen's picture-in-picture controls under Robolectric. The host override
 * property is set before each test and cleared after it, so no test leaves it set for the next.
 * The first test turns on the picture-in-picture system feature, builds the video activity from
 * the helper's intent and starts playback. It then sends PIP_ACTION broadcasts: play/pause must
 * toggle playWhenReady, and nav must start the main activity with the saved scroll and finish the
 * video screen. The second test leaves the feature off.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.bradanor.mobilemet.activities.VideoActivity;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.webapi.HostOverride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShutdownReceiverTest {
    /** The player loads nothing: no outside host, and nothing listens on port 9. */
    @Before
    public void noServer() {
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:9");
    }

    @After
    public void clearServer() {
        System.clearProperty(HostOverride.PROPERTY);
    }

    private static void pipAction(VideoActivity activity, String action) {
        activity.sendBroadcast(new Intent("PIP_ACTION").setPackage(activity.getPackageName()).putExtra("PIP_ACTION", action));
        // Broadcasts are delivered on the main looper, so it is idled before the caller checks the
        // player or any started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pipButtonsPauseAndPlayAndGoBackToThePage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // The last argument, 120, is the scroll value the nav action must carry back in the
        // NAVIGATE extra.
        Intent intent = VideoActivityHelper.INSTANCE.getVideoActivityIntent(RuntimeEnvironment.getApplication(),
                true, false, "Home", TabController.TabType.STD_TILES, 120);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Player player = activity.getPlayerHelper().getPlayer();
        player.setMediaItem(MediaItem.fromUri("https://media.example/video/clip.mp3"));
        activity.getPlayerHelper().setPlay(true);
        // The mode is asserted before the actions are sent, so the later checks run with the
        // activity already in picture-in-picture.
        assertTrue(activity.isInPictureInPictureMode());

        pipAction(activity, "PIP_ACTION_PLAY_PAUSE");
        assertEquals(false, player.getPlayWhenReady());
        pipAction(activity, "PIP_ACTION_PLAY_PAUSE");
        assertEquals(true, player.getPlayWhenReady());

        pipAction(activity, "PIP_ACTION_NAV");
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileMetActivity.class.getName(), back.getComponent().getClassName());
        VideoActivityHelper.NavigateModel page = back.getParcelableExtra("NAVIGATE");
        assertEquals(Integer.valueOf(120), page.getScroll());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPipTheVideoStaysFullScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = VideoActivityHelper.INSTANCE.getVideoActivityIntent(RuntimeEnvironment.getApplication(),
                true, false, "Home", TabController.TabType.STD_TILES, 120);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertFalse(activity.isInPictureInPictureMode());
        // No activity was started for a result, so the video screen opened nothing else.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
