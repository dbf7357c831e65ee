/*
 * Handles clicks on a TabletFeedView thumbnail. It reads the view's url, guid, text and player
 * helper at click time, so the values loaded in onCreateView are used.
 */
package com.bradanor.mobilemet.modules.home.views

import android.view.View
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import com.bradanor.mobilemet.modules.player.DefaultPlayerView
import com.bradanor.mobilemet.modules.player.PlayerHelper

// DEFAULT_ID taps the tile; any other click type plays the feed video in a full-size tile
class TileClickListener internal constructor(
    private val feedView: TabletFeedView,
    private val clickType: Int
) : View.OnClickListener {
    /**
     * This is an instance property rather than a constant; TabletFeedView creates listeners with
     * types 0 and 1.
     */
    val DEFAULT_ID = 0

    override fun onClick(v: View) {
        feedView.also {
            when (clickType) {
                DEFAULT_ID -> it.tileWasTapped()

                else -> {
                    // Only full-size tiles play in place. The first click starts the item with
                    // pre-roll ads and tile controls. A click while the item is current, or on a
                    // smaller tile, opens the content with its URL.
                    if (it.tile.size == HomeTile.TileSize.FULL) {
                        if (!it.isCurrentMedia()) {
                            DefaultPlayer.init(
                                it.playerHelper,
                                DefaultPlayer.createRssMediaItem(
                                    it.url,
                                    it.guid,
                                    PlayerHelper.getPreRollAdsUrl(it.requireContext()),
                                    it.text
                                )
                            )
                            it.showControllerView(DefaultPlayerView.ViewType.TILE, it.fullTileClickListener)
                        } else
                            it.openTileContent(true)
                    } else
                        it.openTileContent(true)
                }
            }
        }
    }
}
