/*
 * Shows one feed item as a tablet tile: a thumbnail, muted looping playback for video items, and
 * navigation to the article or category page. onCreateView reads the url, guid, text, mime type
 * and thumbnail from the arguments, creates the binding and builds the gif media item; every later
 * method depends on those values. The app-wide playerHelper is shared by all tiles. This view
 * joins it as a controller view, forwards each lifecycle callback to it, and supplies the
 * container and layout params. A dismiss broadcast receiver is registered when the view is created
 * and unregistered when it is destroyed.
 */
package com.bradanor.mobilemet.modules.home.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.Util
import com.bradanor.mobilemet.activities.VideoActivity
import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.activities.VideoActivityHelper.ListenerBroadcast
import com.bradanor.mobilemet.databinding.TabletCategoriesTileBinding
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.application.controllers.TabController
import com.bradanor.mobilemet.modules.config.models.tiles.FeedTileModel
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import com.bradanor.mobilemet.modules.player.DefaultPlayerView
import com.bradanor.mobilemet.modules.player.PlayerHelper

class TabletFeedView : BaseTileView(), PlayerHelper.ControllerView, ListenerBroadcast.Listener {
    override fun getLayoutId(): Int = R.layout.tablet_categories_tile

    /**
     * Passed to the thumbnail view on each resume; it is null when the argument is missing.
     */
    private var thumbnailUrl: String? = null
    /**
     * Controls all video handling: the empty default fails isVideoMimeType, so such tiles only
     * show a thumbnail and navigate.
     */
    private var mimeType: String = ""
    /**
     * After the first resume starts muted playback, later resumes call autoPlayGif(false), which
     * only re-attaches controller views and never starts a new item.
     */
    private var gifPlayed = false

    /**
     * Both are set in onCreateView; any use before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var playerHelper: PlayerHelper
    internal lateinit var binding: TabletCategoriesTileBinding

    /**
     * These are internal so TileClickListener can build the same media items that isCurrentMedia
     * compares against.
     */
    internal var url: String = ""
    internal var guid: String = ""
    internal var text: String = ""

    /**
     * Compared by equality with the player's current item, so a rebuilt but equal item still
     * counts as this tile's gif.
     */
    private lateinit var asGifMediaItem: MediaItem

    /**
     * Rebuilds this tile's item twice, once without ads and once with the pre-roll ads URL, and
     * compares each with the player's current item. A null current item gives false.
     */
    internal fun isCurrentMedia(): Boolean {
        val item = playerHelper.player.currentMediaItem
        val rssMediaItem = DefaultPlayer.createRssMediaItem(url, guid, null, text)
        val rssMediaItemWithAds = DefaultPlayer.createRssMediaItem(
            url,
            guid,
            PlayerHelper.getPreRollAdsUrl(requireContext()),
            text,
            false
        )

        return rssMediaItem == item || rssMediaItemWithAds == item
    }

    /**
     * This does nothing when the config has no page 0.
     */
    fun startVideoActivity() {
        SybeMexApplication.getInstance().config.getPage(0)?.also { pageMetaData ->
            binding.playerThumbnailView.showPip()
            binding.playerThumbnailView.show(VideoActivity.getIsActive(playerHelper) && isCurrentMedia())

            // Inside a FullRowView the home fragment is one level higher; if neither parent is a
            // TiledHomeFragment, the cast throws ClassCastException.
            val parent = requireParentFragment()
            val feedFragment =
                (if (parent is FullRowView) parent.requireParentFragment() else parent) as TiledHomeFragment

            requireContext().startActivity(
                VideoActivityHelper.getVideoActivityIntent(
                    requireContext(),
                    true,
                    false,
                    pageMetaData.title,
                    TabController.TabType.STD_TILES,
                    feedFragment.scrollY
                )
            )
        }
    }

    /**
     * Always passes Play.TRUE, so each call also asks the helper to play.
     */
    internal fun showControllerView(viewType: DefaultPlayerView.ViewType, tileViewClickListener: TileClickListener) {
        playerHelper.setCurrentControllerView(
            this,
            viewType,
            PlayerHelper.Play.TRUE,
            tileViewClickListener
        )
    }

    /**
     * It does nothing while VideoActivity is active. With no current item, it starts the muted
     * AS_GIF item only when play is true. If the gif item is already current, it re-attaches
     * without controls. If this tile's feed item is current, it attaches tile controls. Any other
     * item is left alone.
     */
    fun autoPlayGif(play: Boolean) {
        if (VideoActivity.isActive) return

        val currentItem = playerHelper.player.currentMediaItem

        if (currentItem == null) {
            if (play) {
                DefaultPlayer.init(
                    playerHelper,
                    asGifMediaItem,
                    volume = 0f,
                    initType = DefaultPlayer.InitType.AS_GIF
                )
                showControllerView(
                    DefaultPlayerView.ViewType.NO_CONTROL,
                    fullTileClickListener
                )
                gifPlayed = true
            }
        } else if (currentItem == asGifMediaItem)
            showControllerView(
                DefaultPlayerView.ViewType.NO_CONTROL, fullTileClickListener
            )
        else if (isCurrentMedia())
            showControllerView(DefaultPlayerView.ViewType.TILE, fullTileClickListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This ensures requireArguments cannot throw below; missing string keys then fall back to
        // their "" defaults.
        if (arguments == null)
            arguments = Bundle()

        playerHelper = SybeMexApplication.getInstance().playerHelper
        // The receiver is registered before the view exists; onDestroyView unregisters it, so each
        // created view registers it exactly once.
        ListenerBroadcast.registerDismiss(requireContext(), dismissListener)

        return super.onCreateView(inflater, container, savedInstanceState)!!.also { view ->
            binding = TabletCategoriesTileBinding.bind(view)

            thumbnailUrl = requireArguments().getString(Arguments.THUMBNAIL)

            mimeType = requireArguments().getString(Arguments.URL_MIMETYPE, "")
            url = requireArguments().getString(Arguments.URL, "")
            guid = requireArguments().getString(Arguments.GUID, "")
            text = requireArguments().getString(Arguments.TEXT, "")

            // Player state is restored only for video tiles; others never touch it.
            if (isVideoMimeType(mimeType))
                playerHelper.restore(savedInstanceState)

            // It is built only after url and guid are read, otherwise it would hold the empty
            // defaults.
            asGifMediaItem = DefaultPlayer.createAsGifMediaItem(url, guid)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller is detached before the receiver is removed.
        playerHelper.onDestroyControllerView(this, false)
        requireContext().unregisterReceiver(dismissListener)
    }

    override fun onResume() {
        super.onResume()
        // Non-video tiles keep this default listener (type 0), so a tap goes to tileWasTapped.
        // Video tiles replace it below with the type 1 listener.
        binding.playerThumbnailView.setOnClickListener(TileClickListener(this, 0))
        binding.playerThumbnailView.update(
            thumbnailUrl,
            (tile as FeedTileModel).placeholder_icon
        )

        if (isVideoMimeType(mimeType)) {
            binding.playerThumbnailView.setOnClickListener(fullTileClickListener)
            autoPlayGif(!gifPlayed)
            // The thumbnail view is shown only while the video activity is active and holds this
            // tile's item.
            binding.playerThumbnailView.show(VideoActivity.getIsActive(playerHelper) && isCurrentMedia())
        } else
            binding.playerThumbnailView.show(false)

        // The suspend issued in onPause is cancelled before onResume runs.
        playerHelper.cancelSuspend(this)
        playerHelper.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        playerHelper.suspend(this)
        playerHelper.onPause(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        playerHelper.onSaveInstanceState(outState, this)
    }

    override fun onStart() {
        super.onStart()
        playerHelper.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        playerHelper.onStop(this)
    }

    /**
     * The dataURL reaches a category page only when this tile's item is the one playing.
     */
    override fun tileWasTapped() {
        openTileContent(isCurrentMedia())
    }

    /**
     * It is created during construction, before onCreateView registers it.
     */
    private val dismissListener = ListenerBroadcast(this)

    /**
     * Dismissals arriving while the view is not resumed are ignored.
     */
    override fun onDismiss(redirect: Boolean) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            try {
                val isCurrentMedia = isCurrentMedia()
                binding.playerThumbnailView.show(VideoActivity.getIsActive(playerHelper) && isCurrentMedia())

                if (isCurrentMedia) {
                    // Passing false never starts the gif item; because the feed item is current,
                    // this only attaches tile controls, then setPlay resumes playback.
                    autoPlayGif(false)
                    playerHelper.setPlay(true)
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun allowsTap() = true

    /**
     * It is registered as a property initializer because AndroidX requires
     * registerForActivityResult to be called before the fragment is created. Only RESULT_OK starts
     * the video activity.
     */
    val pipPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK)
                startVideoActivity()
        }

    /**
     * Granted permission starts at once; without it, the permission screen is shown only where PiP
     * is supported, and otherwise the click does nothing.
     */
    override fun onPipButtonClick() {
        if (VideoActivityHelper.checkPipPermission(requireContext()))
            startVideoActivity()
        else if (VideoActivityHelper.isPipSupported(requireContext()))
            pipPermissionLauncher.launch(VideoActivityHelper.getPipPermissionIntent(requireContext()))
    }

    val fullTileClickListener = TileClickListener(this, 1)

    /**
     * Lazy so the binding is read only on first use, after onCreateView; later calls return the
     * same cached container and params.
     */
    private val tileContainer: ViewGroup by lazy { binding.feedTile }

    private val tileLayoutParams: ViewGroup.LayoutParams by lazy(LayoutParamsProvider(this))

    // Default implementations
    override fun onFullscreenButtonClick() {}

    override fun onChangeControllerView() {}

    override fun getContainer(): ViewGroup {
        return tileContainer
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        return tileLayoutParams
    }

    /**
     * These are argument keys read in onCreateView; any missing key falls back to null or "".
     */
    object Arguments {
        const val THUMBNAIL: String = "THUMBNAIL"
        const val URL_MIMETYPE = "URL_MIMETYPE"
        const val URL = "URL"
        const val GUID = "GUID"
        const val TEXT = "TEXT"
    }

    /**
     * page_index -1 opens an article page: it uses the dataURL when the url is non-empty, and item
     * 1 otherwise. Any other index opens a category page. For example, page_index 3 with useUrl
     * false sends only feed and page_id=3. A null context skips navigation.
     */
    internal fun openTileContent(useUrl: Boolean) {
        val feedTileData: FeedTileModel = tile as FeedTileModel
        val callback: Util.PageRequestHandler? = context as Util.PageRequestHandler?
        val bundle: Bundle = Bundle()

        if (feedTileData.page_index == -1) {
            bundle.putLong("feed", feedTileData.feed._id)
            if (url.isNotEmpty())
                bundle.putString("dataURL", url)
            else
                bundle.putLong("item", 1)
            callback?.showArticlePage(bundle, feedTileData.label)
        } else {
            bundle.putLong("feed", feedTileData.feed._id)
            bundle.putInt("page_id", feedTileData.page_index)
            if (useUrl)
                bundle.putString("dataURL", url)
            callback?.showCategoriesPage(bundle, feedTileData.label)
        }
    }

    companion object {
        /**
         * The checks are case-sensitive prefix matches: "video/mp4" passes, but
         * "application/x-mpegURL" and "" do not.
         */
        fun isVideoMimeType(mimeType: String) = mimeType.startsWith("video/") ||
                mimeType.startsWith("flv-application/") ||
                mimeType.startsWith("application/x-mpegurl")
    }
}
