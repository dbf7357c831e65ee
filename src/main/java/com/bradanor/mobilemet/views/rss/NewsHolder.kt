/*
 * Binds one article row and, when the shared player is showing this row's video, lends the row's
 * layout to the player as its controller view. attachIfPlaying runs after every bind and decides
 * whether the row takes the player, gives it back, or only shows the note that the video is on the
 * video screen. adapter.currentPlayingHolder records which row has the player. The full-screen and
 * picture-in-picture buttons leave the row for the video screen through the adapter's launchers.
 */
package com.bradanor.mobilemet.views.rss

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradanor.mobilemet.activities.VideoActivity
import com.bradanor.mobilemet.activities.VideoActivityHelper
import com.bradanor.mobilemet.databinding.NewsItemBinding
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.application.controllers.TabController
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import com.bradanor.mobilemet.modules.player.DefaultPlayerView
import com.bradanor.mobilemet.modules.player.PlayerHelper

/**
 * One article row. For a video row it is the player's controller view: the video plays inline
 * above the text fields, and its full-screen and picture-in-picture buttons open the video screen.
 */
class NewsHolder(@JvmField val binding: NewsItemBinding, private val adapter: NewsAdapter) :
    RecyclerView.ViewHolder(binding.root), PlayerHelper.ControllerView {
    /**
     * Filled by NewsAdapter.onBindViewHolder before attachIfPlaying reads them.
     */
    @JvmField var mId: Long = 0
    @JvmField var mGuid: String = ""
    @JvmField var mTitle: String? = null
    @JvmField var mUrl: String = ""
    @JvmField var mUrlMimeType: String = ""

    /**
     * Looked up on every access, not stored.
     */
    private val playerHelper: PlayerHelper get() = SybeMexApplication.getInstance().getPlayerHelper()
    private val mainLayoutParams by lazy(MainLayoutParamsFactory(this))

    init {
        itemView.tag = this
        binding.muteBtn3.setOnClickListener {
            // Toggles between silent and full volume: 0.4 becomes 0, and 0 becomes 1.
            playerHelper.player.volume = if (playerHelper.player.volume > 0f) 0f else 1f
        }
    }

    /** Called after binding: takes the player back when it holds this row's video. */
    fun attachIfPlaying() {
        val current = playerHelper.player.currentMediaItem
        val context = binding.root.context
        // The row counts as playing when the current item equals this row's item built either with
        // or without the pre-roll ads URL.
        val playing = current != null && (current == DefaultPlayer.createRssMediaItem(mUrl, mGuid, null, mTitle) ||
                current == DefaultPlayer.createRssMediaItem(mUrl, mGuid, PlayerHelper.getPreRollAdsUrl(context), mTitle))
        // While the video screen has the player, the row only shows the note over its picture.
        val onVideoScreen = playing && VideoActivity.getIsActive(playerHelper)
        binding.newsImage.show(onVideoScreen)
        if (playing) adapter.currentPlayingHolder = this
        if (playing && !onVideoScreen) {
            playerHelper.setCurrentControllerView(this, DefaultPlayerView.ViewType.NO_MUTE, PlayerHelper.Play.CANCEL_SUSPEND)
            binding.muteBtn3.post(MuteButtonRunnable(this, 0))
        } else if (!playing && adapter.currentPlayingHolder === this) {
            onChangeControllerView()
        }
    }

    /** Opens the video screen, in picture-in-picture when [pip]; [redirect] closes the page with it. */
    fun openVideo(pip: Boolean, redirect: Boolean) {
        val context = binding.root.context
        if (pip) binding.newsImage.showPip()
        binding.newsImage.show(true)
        adapter.launcher.launch(VideoActivityHelper.getVideoActivityIntent(context, pip, redirect, adapter.title, TabController.TabType.STD_RSS))
    }

    fun goToPip() = openVideo(true, false)

    override fun getContainer(): ViewGroup = binding.mainConstraintLayout

    override fun getLayoutParams(): ViewGroup.LayoutParams = mainLayoutParams

    override fun onFullscreenButtonClick() = openVideo(false, false)

    override fun onPipButtonClick() {
        val context = binding.root.context
        // Without the permission, the permission screen opens only on devices that support
        // picture-in-picture; on other devices the tap does nothing.
        if (VideoActivityHelper.checkPipPermission(context)) goToPip()
        else if (VideoActivityHelper.isPipSupported(context)) adapter.pipPermissionLauncher.launch(VideoActivityHelper.getPipPermissionIntent(context))
    }

    override fun onChangeControllerView() {
        // Clears the claim only when it belongs to this row, so a row released late cannot unset
        // another row that has taken the player.
        if (adapter.currentPlayingHolder === this) adapter.currentPlayingHolder = null
        binding.muteBtn3.post(MuteButtonRunnable(this, 1))
    }
}
