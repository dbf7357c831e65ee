/*
 * Builds media items and plays them on the shared ExoPlayer that a PlayerHelper owns. The
 * companion builds RSS, live-stream and GIF items and routes every media request through
 * HostOverride. It can either fill a whole player screen (buildPlayer, later releasePlayer) or
 * load an item into the helper's shared view (init). Each init creates a DefaultPlayer whose only
 * state is a lazily built IMA ads loader. DefaultPlayerView reads back the watermark flag set
 * here.
 */
package com.bradanor.mobilemet.modules.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.ui.PlayerView
import app.player.AdsLoaderProvider
import com.bradanor.mobilemet.models.Livestream
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.webapi.HostOverride

/**
 * One item on the shared player of a PlayerHelper, with the ads loader for its pre-roll.
 */
@OptIn(UnstableApi::class)
class DefaultPlayer(private val helper: PlayerHelper) {

    enum class InitType { DEFAULT, AS_GIF }

    val player: Player
        get() = helper.player

    /**
     * Created on first access to value, from the application context so it does not hold an
     * activity.
     */
    val lazyAdsLoader: Lazy<ImaAdsLoader> = lazy { ImaAdsLoader.Builder(helper.mAppContext).build() }

    fun release() {
        // Checking isInitialized avoids building a loader just to release it.
        if (lazyAdsLoader.isInitialized()) lazyAdsLoader.value.release()
    }

    companion object {
        const val WATERMARK = "doWaterMark"

        /**
         * The guid is the media id. The watermark flag sits in the metadata extras, whose content
         * MediaItem.equals leaves out, so the same video with and without it compares equal.
         */
        fun createRssMediaItem(
            url: String,
            guid: String,
            preRollUrl: String?,
            title: String?,
            doWaterMark: Boolean = true
        ): MediaItem = MediaItem.Builder()
            .setMediaId(guid)
            .setUri(url)
            .setMediaMetadata(
                MediaMetadata.Builder().setTitle(title).setExtras(bundleOf(WATERMARK to doWaterMark)).build()
            )
            .apply { if (preRollUrl != null) setAdsConfiguration(MediaItem.AdsConfiguration.Builder(Uri.parse(preRollUrl)).build()) }
            .build()

        /**
         * The stream's pre-roll tag carries the profile id for targeting only when tracking is
         * allowed; otherwise it asks for non-personalised ads.
         */
        fun createLiveStreamMediaItem(
            context: Context,
            item: Livestream.LivestreamItem,
            elriFenId: String,
            trackingEnabled: Boolean
        ): MediaItem = MediaItem.Builder()
            .setMediaId(item.id ?: item.url)
            .setUri(item.url)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(item.title)
                    .setDescription(item.description)
                    .setArtworkUri(item.image?.let { Uri.parse(it) })
                    .build()
            )
            .apply {
                // A null or empty tag means no ads configuration, so the item plays without a
                // pre-roll.
                if (!item.adTagPreRoll.isNullOrEmpty()) {
                    val tag = Uri.parse(item.adTagPreRoll).buildUpon().apply {
                        // For example, a tag with query iu=a becomes iu=a&ppid=<elriFenId> with
                        // tracking on and iu=a&npa=1 with tracking off; it never gets both.
                        if (trackingEnabled) appendQueryParameter("ppid", elriFenId)
                        else appendQueryParameter("npa", "1")
                    }.build()
                    setAdsConfiguration(MediaItem.AdsConfiguration.Builder(tag).build())
                }
            }
            .build()

        /**
         * The _GIF suffix gives the loop a media id that differs from the regular item with the
         * same guid, so MediaItem.equals tells the two apart. With no metadata extras, the loop
         * never shows the watermark.
         */
        fun createAsGifMediaItem(url: String, guid: String): MediaItem = MediaItem.Builder()
            .setMediaId(guid + "_GIF")
            .setUri(url)
            .build()

        /** Media requests go through HostOverride like every other request of the app. */
        fun mediaSourceFactory(context: Context): DefaultMediaSourceFactory = DefaultMediaSourceFactory(
            ResolvingDataSource.Factory(DefaultDataSource.Factory(context)) { dataSpec ->
                dataSpec.withUri(Uri.parse(HostOverride.rewrite(dataSpec.uri.toString())))
            }
        )

        /**
         * The app's shared player (the one PlaybackService's session holds) filling a player screen,
         * the item's pre-roll from the screen's ads loader.
         */
        fun buildPlayer(activity: Activity, adsLoaderProvider: AdsLoader.Provider, adsLoader: ImaAdsLoader, item: MediaItem): ExoPlayer {
            // Uses the same helper-owned player as init, so opening a player screen replaces
            // whatever the shared view was playing.
            val helper = SybeMexApplication.getInstance().getPlayerHelper()
            val view = PlayerView(activity)
            // The PlayerView becomes the whole content view. releasePlayer finds it again as the
            // first child of android.R.id.content, so both calls must be made on the same
            // activity.
            activity.setContentView(view)
            return helper.player
                .also {
                    view.player = it
                    // The ads loader gets the player before the source is set and prepared, so the
                    // loader is tied to the player that plays its pre-roll.
                    adsLoader.setPlayer(it)
                    it.volume = 1f
                    // Resets the volume and the REPEAT_MODE_ONE that an earlier GIF init may have
                    // left on the shared player.
                    it.repeatMode = Player.REPEAT_MODE_OFF
                    it.setMediaSource(mediaSourceFactory(helper.mAppContext).setLocalAdInsertionComponents(adsLoaderProvider, view).createMediaSource(item))
                    it.prepare()
                    helper.setPlay(true)
                }
        }

        /** A player screen closes: its view lets go of the shared player, which stops. */
        fun releasePlayer(activity: Activity) {
            (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as PlayerView).player = null
            SybeMexApplication.getInstance().getPlayerHelper().release()
        }

        /**
         * Puts the item on the helper's player and starts it. A redirected start (the page opened
         * the video by itself) and a GIF loop skip the pre-roll; a GIF loops without the session.
         */
        fun init(
            helper: PlayerHelper,
            item: MediaItem,
            isRedirect: Boolean = false,
            volume: Float = 1f,
            initType: InitType = InitType.DEFAULT
        ) {
            val defaultPlayer = DefaultPlayer(helper)
            // The previous item's ads loader is released before the new DefaultPlayer takes its
            // place, so the helper keeps at most one loader alive.
            helper.defaultPlayer?.release()
            helper.defaultPlayer = defaultPlayer
            // Cleared for the new item; selectTextTrackIfNotSelected sets it again when it turns a
            // text track on.
            helper.textTrackSelectionLocked = false
            val player = helper.player
            player.volume = volume
            // A GIF loops its single item forever; any other item plays once.
            player.repeatMode = if (initType == InitType.AS_GIF) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            val factory = mediaSourceFactory(helper.mAppContext)
            if (!isRedirect && initType != InitType.AS_GIF) {
                // The shared DefaultPlayerView from controller() hosts the ad overlay. On first
                // use, controller() also attaches the player to that view.
                factory.setLocalAdInsertionComponents(AdsLoaderProvider(defaultPlayer, 2), helper.controller())
            }
            player.setMediaSource(factory.createMediaSource(item))
            player.prepare()
            // setPlay also prepares an idle player and starts PlaybackService; the GIF path only
            // sets playWhenReady.
            if (initType == InitType.AS_GIF) player.playWhenReady = true else helper.setPlay(true)
        }
    }
}
