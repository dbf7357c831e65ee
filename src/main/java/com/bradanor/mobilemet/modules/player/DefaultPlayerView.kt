/*
 * Extends PlayerView with an overlay: a watermark at the bottom end and a row of mute,
 * picture-in-picture and fullscreen buttons at the top end. A player listener keeps the watermark
 * and the mute icon in step with the current item and volume, and setPlayer re-reads both whenever
 * the player changes. Button visibility depends on the view type and on whether an ad is playing.
 * PlayerHelper wires the fullscreen and picture-in-picture clicks.
 */
package com.bradanor.mobilemet.modules.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import com.bradanor.mobilemet.R

/**
 * The player's view: media3's PlayerView with fullscreen, picture-in-picture and mute buttons and
 * the watermark of items that ask for it. The view type picks the controls a page shows.
 */
@OptIn(UnstableApi::class)
class DefaultPlayerView(context: Context, attrs: AttributeSet?, private val withController: Boolean) :
    PlayerView(context, attrs) {

    enum class ViewType { TILE, NO_DURATION, NO_CONTROL, NO_MUTE }

    class ControllerBinding(val exoSubtitle: View)

    val controllerBinding = ControllerBinding(subtitleView!!)
    val fullscreenButton = button(androidx.media3.ui.R.drawable.exo_ic_fullscreen_enter)
    val pipButton = button(android.R.drawable.ic_menu_crop)
    val muteButton = button(android.R.drawable.ic_lock_silent_mode_off)
    private val watermark = ImageView(context).apply { setImageResource(R.drawable.logo) }
    private var viewType = ViewType.TILE
    private var playingAd = false

    private val listener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) = updateWatermark()
        override fun onVolumeChanged(volume: Float) = updateMuteButton()
    }

    init {
        useController = withController
        // Toggles between silent and full volume: 0.5 becomes 0, and a second tap gives 1, not
        // 0.5. The listener's onVolumeChanged then swaps the icon.
        muteButton.setOnClickListener { player?.let { it.volume = if (it.volume == 0f) 1f else 0f } }
        overlayFrameLayout!!.addView(
            watermark,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
        )
        overlayFrameLayout!!.addView(
            LinearLayout(context).apply {
                addView(muteButton)
                addView(pipButton)
                addView(fullscreenButton)
            },
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END)
        )
    }

    /**
     * Background color 0 is transparent, so only the icon shows.
     */
    private fun button(icon: Int) = ImageButton(context).apply {
        setImageResource(icon)
        setBackgroundColor(0)
    }

    override fun setPlayer(player: Player?) {
        // The listener moves from the old player to the new one, so only the attached player
        // drives the overlay. Updating afterwards catches any state the listener missed.
        this.player?.removeListener(listener)
        super.setPlayer(player)
        player?.addListener(listener)
        updateWatermark()
        updateMuteButton()
    }

    fun setViewType(type: ViewType) {
        viewType = type
        // The controller shows only if the view was built withController and the type is not
        // NO_CONTROL.
        useController = withController && type != ViewType.NO_CONTROL
        showTimeBar(type != ViewType.NO_DURATION)
        updateButtons()
    }

    /** During an ad only the ad's own controls show. */
    fun onIsPlayingAd(isPlayingAd: Boolean) {
        playingAd = isPlayingAd
        updateButtons()
    }

    private fun showTimeBar(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        for (id in intArrayOf(androidx.media3.ui.R.id.exo_progress, androidx.media3.ui.R.id.exo_duration, androidx.media3.ui.R.id.exo_position)) {
            // Views absent from the controller layout are skipped.
            findViewById<View>(id)?.visibility = visibility
        }
    }

    private fun updateButtons() {
        // For example, TILE and NO_DURATION show all three buttons, NO_MUTE hides only the mute
        // button, and NO_CONTROL or a playing ad hides all three.
        val controls = !playingAd && viewType != ViewType.NO_CONTROL
        fullscreenButton.visibility = if (controls) View.VISIBLE else View.GONE
        pipButton.visibility = if (controls) View.VISIBLE else View.GONE
        muteButton.visibility = if (controls && viewType != ViewType.NO_MUTE) View.VISIBLE else View.GONE
    }

    private fun updateMuteButton() {
        // Only a volume of exactly 0 counts as muted; with no player, the unmuted icon shows.
        muteButton.setImageResource(
            if (player?.volume == 0f) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_lock_silent_mode_off
        )
    }

    private fun updateWatermark() {
        // A missing player, item, metadata or extras all count as false, as does an item without
        // the flag, such as a GIF loop.
        val show = player?.currentMediaItem?.mediaMetadata?.extras?.getBoolean(DefaultPlayer.WATERMARK) == true
        watermark.visibility = if (show) View.VISIBLE else View.GONE
    }
}
