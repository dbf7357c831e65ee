/*
 * Drives the home screen's live-stream area. It keeps the current live MediaItem, shows or hides
 * the player container and its thumbnail, and attaches the application-wide player to this view
 * through PlayerHelper. The owning fragment has to forward its save, start, resume, pause, stop
 * and destroy calls, and onDestroy unregisters the dismiss receiver registered in init.
 * onLiveStream sets or clears the item and decides whether playback starts. onDismiss and
 * onChangeControllerView bring visibility back in line after the video activity closes or control
 * passes between views.
 */
package com.bradanor.mobilemet.modules.home.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem

import com.bradanor.mobilemet.activities.VideoActivity
import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.databinding.TabletHomeBinding
import com.bradanor.mobilemet.models.Livestream
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.application.controllers.TabController
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import com.bradanor.mobilemet.modules.player.DefaultPlayerView
import com.bradanor.mobilemet.modules.player.PlayerHelper

class LiveStream(
    private val context: Context,
    private val binding: TabletHomeBinding,
    private val pageTitle: String?,
    private val fragment: Fragment,
    savedInstanceState: Bundle?
) : PlayerHelper.ControllerView, VideoActivityHelper.ListenerBroadcast.Listener {

    /**
     * Null means no live item. Visibility and isCurrentItemPlaying both depend on it.
     */
    private var liveMediaItem: MediaItem? = null

    /**
     * The helper and its player are shared across the application, so the player may hold media
     * loaded by some other view.
     */
    private val playerHelper = SybeMexApplication.getInstance().playerHelper
    private val broadcastListener = VideoActivityHelper.ListenerBroadcast(this)

    val hostContext: Context get() = context

    /**
     * registerForActivityResult throws once the fragment is past the created state, so this object
     * must be constructed before that point.
     */
    private val pipPermissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onPipPermissionActivityResult
    )

    init {
        playerHelper.restore(savedInstanceState)
        VideoActivityHelper.ListenerBroadcast.registerDismiss(context, broadcastListener)
    }

    fun onSaveInstanceState(outState: Bundle) {
        playerHelper.onSaveInstanceState(outState, this)
    }

    fun onResume() {
        // Undoes the suspend issued in onPause.
        playerHelper.cancelSuspend(this)
        playerHelper.onResume(this)
    }

    fun onStart() {
        playerHelper.onStart(this)
    }

    fun onPause() {
        playerHelper.suspend(this)
        playerHelper.onPause(this)
    }

    fun onStop() {
        playerHelper.onStop(this)
    }

    fun onDestroy() {
        playerHelper.onDestroyControllerView(this, false)
        context.unregisterReceiver(broadcastListener)
    }

    override fun onDismiss(redirect: Boolean) {
        // Dismiss broadcasts are ignored unless the fragment is resumed, and in that case nothing
        // here changes.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        try {
            if (liveMediaItem != null) {
                binding.livestreamView.visibility = View.VISIBLE
            } else {
                binding.livestreamView.visibility = View.GONE
            }
            // The thumbnail shows only while the video activity is active and this live item is
            // the one loaded. In that case control of the player is taken back with
            // CANCEL_SUSPEND.
            val isCurrentItemPlaying = isCurrentItemPlaying()
            binding.playerThumbnailView.show(VideoActivity.getIsActive(playerHelper) && isCurrentItemPlaying)
            if (isCurrentItemPlaying) {
                playerHelper.setCurrentControllerView(
                    this@LiveStream,
                    DefaultPlayerView.ViewType.NO_DURATION,
                    PlayerHelper.Play.CANCEL_SUSPEND
                )
            }
        } catch (_: Exception) {
        }
    }

    private fun isCurrentItemPlaying(): Boolean {
        // Always false when no live item is set, and otherwise an equals comparison with the
        // player's current item.
        return liveMediaItem != null && playerHelper.player.currentMediaItem == liveMediaItem
    }

    override fun onFullscreenButtonClick() {
        val videoActivityIntent = VideoActivityHelper.getVideoActivityIntent(
            context,
            false, false, pageTitle, TabController.TabType.STD_TILES
        )
        context.startActivity(videoActivityIntent)
    }

    override fun onPipButtonClick() {
        // Without the permission the system settings screen is launched where the device has
        // picture-in-picture; the result callback checks again and opens the video only if it was granted.
        if (VideoActivityHelper.checkPipPermission(context)) {
            openVideoActivity()
        } else if (VideoActivityHelper.isPipSupported(context)) {
            val intent = VideoActivityHelper.getPipPermissionIntent(context)
            pipPermissionLauncher.launch(intent)
        }
    }

    /**
     * The result code is not used. The permission is checked again to decide whether to open the
     * video.
     */
    private fun onPipPermissionActivityResult(activityResult: ActivityResult) {
        if (VideoActivityHelper.checkPipPermission(context)) { openVideoActivity() }
    }

    fun openVideoActivity() {
        binding.playerThumbnailView.show(
            VideoActivity.getIsActive(playerHelper) && isCurrentItemPlaying()
        )
        val videoActivityIntent = VideoActivityHelper.getVideoActivityIntent(
            context, true, false, pageTitle,
            TabController.TabType.STD_TILES
        )
        context.startActivity(videoActivityIntent)
    }

    fun onLiveStream(item: Livestream.LivestreamItem?, elriFenId: String, trackingEnabled: Boolean) {
        if (item != null) {
            binding.playerThumbnailView.update(item.image,null)
            liveMediaItem = DefaultPlayer.createLiveStreamMediaItem(context,item,elriFenId,trackingEnabled)
            binding.playerThumbnailView.setOnClickListener {
                // The pip permission check chooses the first flag, so a thumbnail tap matches
                // either the fullscreen launch (false) or openVideoActivity (true).
                val videoActivityIntent = VideoActivityHelper.getVideoActivityIntent(
                    context,
                    VideoActivityHelper.checkPipPermission(context),
                    false,
                    pageTitle,
                    TabController.TabType.STD_TILES
                )
                context.startActivity(videoActivityIntent)
            }
            val player = playerHelper.player
            val currentMediaItem = player.currentMediaItem
            // Another non-GIF item is already loaded in the shared player
            val suspended = currentMediaItem != null
                            && !currentMediaItem.mediaId.contains("_GIF")
                            && currentMediaItem != liveMediaItem

            val navigateModel =
                if (context is MobileMetActivity) context.navigateFromPip else null

            binding.livestreamView.visibility = View.VISIBLE
            // The inline container is hidden while the video activity is showing this same item.
            if (VideoActivity.getIsActive() && currentMediaItem == liveMediaItem) {
                binding.livestreamView.visibility = View.GONE
            }
            // For example, if the player holds an item whose mediaId contains "_GIF", suspended is
            // false and the live item starts, whereas any other foreign item is left playing.
            // Nothing starts when returning from picture-in-picture or while the video activity is
            // open.
            if (navigateModel == null && !VideoActivity.getIsActive() && !suspended) {
                playMediaItem(liveMediaItem!!, false)
            }
        } else {
            binding.playerThumbnailView.update(null,null)
            // The player is released only when it holds this live item, so media loaded by other
            // views keeps playing.
            if (playerHelper.player.currentMediaItem == liveMediaItem) {
                playerHelper.release()
                binding.livestreamView.visibility = View.GONE
            } else {
                binding.livestreamView.visibility = View.GONE
            }
            // Cleared only after the comparison above, which needs the old item.
            liveMediaItem = null
            binding.playerThumbnailView.setOnClickListener(null)
        }
        // Runs for both branches so the thumbnail always ends in line with the new state.
        binding.playerThumbnailView.show(
            VideoActivity.getIsActive(playerHelper) && isCurrentItemPlaying()
        )
    }

    private fun playMediaItem(mediaItem: MediaItem, isRedirect: Boolean) {
        val currentMediaItem = playerHelper.player.currentMediaItem
        var play = PlayerHelper.Play.CANCEL_SUSPEND
        // When the player already holds this item, the item is kept and only the suspend is
        // cancelled. Otherwise the player is initialised with the new item and Play.NOTHING is
        // passed.
        if (currentMediaItem == null || currentMediaItem != mediaItem) {
            DefaultPlayer.init(playerHelper, mediaItem, isRedirect)
            play = PlayerHelper.Play.NOTHING
        }
        playerHelper.setCurrentControllerView(this, DefaultPlayerView.ViewType.NO_DURATION, play)
        binding.livestreamView.visibility = View.VISIBLE
    }

    override fun getContainer(): ViewGroup = binding.livestreamView

    override fun onChangeControllerView() {
        // The container stays visible whenever the video activity is active, whatever the live
        // item.
        if (VideoActivity.getIsActive()) {
            binding.livestreamView.visibility = View.VISIBLE
            binding.playerThumbnailView.show(
                VideoActivity.getIsActive(playerHelper) && isCurrentItemPlaying()
            )
        } else if (liveMediaItem == null) {
            binding.livestreamView.visibility = View.GONE
        } else {
            binding.livestreamView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the same lazily built instance on every call.
     */
    override fun getLayoutParams(): ViewGroup.LayoutParams = livestreamLayoutParams

    /**
     * Built lazily on first use. Constraining all four edges to the container's own id pins the
     * player to the container, and the two MATCH_CONSTRAINT sizes let the 16:9 ratio decide its
     * size within those bounds.
     */
    private val livestreamLayoutParams: ConstraintLayout.LayoutParams by lazy {
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        ).apply {
            startToStart = binding.livestreamView.id
            endToEnd = binding.livestreamView.id
            topToTop = binding.livestreamView.id
            bottomToBottom = binding.livestreamView.id
            dimensionRatio = "16:9"
        }

    }
}
