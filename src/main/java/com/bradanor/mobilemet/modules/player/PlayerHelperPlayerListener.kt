/*
 * Forwards Media3 player events to PlayerHelper. Track changes report the ad state to its
 * controller and may pick a text track, and cues reveal the subtitle view.
 */
package com.bradanor.mobilemet.modules.player

import android.view.View
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.text.CueGroup

internal class PlayerHelperPlayerListener(
    private val playerHelper: PlayerHelper
) : Player.Listener {

    override fun onTracksChanged(tracks: Tracks) {
        // A null helper or player counts as no ad; during an ad, the early return skips text track
        // selection.
        val isPlayingAd = playerHelper.defaultPlayer?.player?.isPlayingAd == true
        if (isPlayingAd) {
            playerHelper.controller().onIsPlayingAd(true)
            return
        }
        playerHelper.controller().onIsPlayingAd(false)
        if (playerHelper.textTrackSelectionLocked.not()) {
            playerHelper.selectTextTrackIfNotSelected()
        }
    }

    override fun onCues(cueGroup: CueGroup) {
        if (cueGroup.cues.isNotEmpty()) {
            playerHelper.controller().controllerBinding.exoSubtitle.visibility = View.VISIBLE
        }
    }
}
