/*
 * Checks home-page tiles after a full app start. The tile helper searches the fragments of the
 * tiled home fragment, two levels deep: rows, then each row's inner tiles. The feed test runs the
 * feed refresh by hand and checks the muted autoplay preview. It then taps the tile for full
 * playback and checks the ad row. The HLS test adds a newer stream item through the content
 * provider and leaves and re-enters Home. The tablet test uses a sw600dp configuration and checks
 * the inline live stream and its fullscreen button.
 */
package com.bradanor.mobilemet.modules.home;

import static com.bradanor.mobilemet.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.activities.VideoActivity;
import com.bradanor.mobilemet.fragments.AdViewFragment;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.views.FullRowView;
import com.bradanor.mobilemet.modules.home.views.TabletFeedView;
import com.bradanor.mobilemet.modules.player.PlayerHelper;
import com.bradanor.mobilemet.services.FeedService;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home page's feed tile, ad row and (on tablets) live stream, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Before
    public void aNewProcess() {
        // no video screen left open by an earlier test (Robolectric keeps the static)
        VideoActivity.Companion.setActive(false);
    }

    /** The first fragment in the home page's rows that is of the type and has the label (any label when null). */
    private static <T extends Fragment> T tile(FragmentActivity main, Class<T> type, String label) {
        // The home fragment is found by its tag. When a label is given, each matching tile's row
        // is cast to FullRowView to read its label, so the rows searched must be of that type.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("TiledHomeFragment");
        for (Fragment row : home.getChildFragmentManager().getFragments())
            for (Fragment tile : row.getChildFragmentManager().getFragments())
                if (type.isInstance(tile) && (label == null || label.equals(((FullRowView) row).tile.getLabel()))) return type.cast(tile);
        return null;
    }

    @Test
    public void theFeedTileLoopsItsFeedsNewestVideoAndATapPlaysItAndTheAdRowHoldsItsUnit() throws Exception {
        FragmentActivity main = (FragmentActivity) AppStart.run(true);
        Intent refresh;
        while (!(refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(FeedService.class.getName())) ;
        // onHandleIntent is called directly on the test thread, so the feed items are stored
        // before the wait below begins.
        Robolectric.buildService(FeedService.class, refresh).create().get().onHandleIntent(refresh);
        PlayerHelper player = SybeMexApplication.getInstance().getPlayerHelper();
        TabletFeedView[] feed = new TabletFeedView[1];
        // All three conditions must hold together: the tile is found, it is resumed, and the
        // player holds an item, because autoplay begins only after the tile resumes.
        waitUntil(() -> (feed[0] = tile(main, TabletFeedView.class, "Storm Video")) != null && feed[0].isResumed() && player.getPlayer().getCurrentMediaItem() != null);
        assertEquals("Funnel cloud near the lake", feed[0].requireArguments().getString(TabletFeedView.Arguments.TEXT));
        assertEquals("https://news.example/video/funnel_GIF", player.getPlayer().getCurrentMediaItem().mediaId);
        // Autoplay plays the _GIF variant at volume 0, so the preview is silent.
        assertEquals(0f, player.getPlayer().getVolume(), 0f);

        // A tap replaces the preview with the full item: a different URI and media id, and this
        // tile becomes the player's controller view.
        feed[0].requireView().findViewById(R.id.playerThumbnailView).performClick();
        MediaItem playing = player.getPlayer().getCurrentMediaItem();
        assertEquals("https://media.example/video/funnel.mp4", playing.localConfiguration.uri.toString());
        assertEquals("https://news.example/video/funnel", playing.mediaId);
        assertSame(feed[0], player.getCurrentControllerView());

        AdViewFragment ad = tile(main, AdViewFragment.class, null);
        assertEquals("home-banner", ad.requireArguments().getString("unit"));
        assertTrue(ad.getView() instanceof AdView);
        // The ad view's parent must be the adContainer view in the row's layout.
        assertEquals(R.id.adContainer, ((android.view.View) ad.getView().getParent()).getId());
    }

    @Test
    public void aFeedTileWhoseNewestItemIsHlsLeavesTheHomePageWorkingWhenTheUserComesBack() throws Exception {
        MobileMetActivity main = (MobileMetActivity) AppStart.run(true);
        TabletFeedView[] feed = new TabletFeedView[1];
        waitUntil(() -> (feed[0] = tile(main, TabletFeedView.class, "Storm Video")) != null && feed[0].isResumed());
        ContentValues item = new ContentValues();
        // The item is tied to the tile's own feed by its _id, so that feed picks it up as its
        // newest entry.
        item.put("feed", ((FeedTileModel) feed[0].tile).feed._id);
        item.put("guid", "https://news.example/video/forecast");
        item.put("url", "https://news.example/video/forecast.m3u8");
        item.put("url_mimetype", "application/x-mpegurl");
        item.put("title", "Your morning forecast");
        item.put("date", "2026-12-14 06:30:00");
        main.getContentResolver().insert(FeedProvider.Items.CONTENT_URI, item);

        // Switching to Forecast and back to Home rebuilds the tiles, which is the return to Home
        // this test covers.
        main.navItemAdapter.onPageSelected("Forecast", TabController.TabType.STD_FORECAST);
        main.navItemAdapter.onPageSelected("Home", TabController.TabType.STD_TILES);
        PlayerHelper player = SybeMexApplication.getInstance().getPlayerHelper();
        waitUntil(() -> (feed[0] = tile(main, TabletFeedView.class, "Storm Video")) != null && feed[0].isResumed()
                && player.getPlayer().getCurrentMediaItem() != null);
        // The HLS URI must be the player's current item, which shows the tile handled the stream
        // after the page was rebuilt.
        assertEquals("https://news.example/video/forecast.m3u8", player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theTabletHomePlaysTheLiveStreamInline() throws Exception {
        FragmentActivity main = (FragmentActivity) AppStart.run(true);
        PlayerHelper player = SybeMexApplication.getInstance().getPlayerHelper();
        waitUntil(() -> player.getPlayer().getCurrentMediaItem() != null);
        assertEquals("newsroom", player.getPlayer().getCurrentMediaItem().mediaId);
        assertSame(main.findViewById(R.id.livestreamView), player.controller().getParent());

        player.controller().getFullscreenButton().performClick();
        // The fullscreen button starts VideoActivity, read from the activity's queue of started
        // intents.
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
