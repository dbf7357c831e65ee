package com.bradanor.mobilemet.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import app.player.AdsLoaderProvider
import com.bradanor.mobilemet.models.Livestream
import com.bradanor.mobilemet.modules.player.DefaultPlayer

/** A live stream of the live streams page on the app's shared player, after the stream's pre-roll. */
class LivestreamPlayerActivity : AppCompatActivity() {

    val imaAdsLoader: ImaAdsLoader by lazy { ImaAdsLoader.Builder(this).build() }
    lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val item = intent.getSerializableExtra(EXTRA_ITEM) as Livestream.LivestreamItem
        title = item.title
        // No profile id here: the page asks for non-personalised ads.
        val mediaItem = DefaultPlayer.createLiveStreamMediaItem(this, item, "", false)
        player = DefaultPlayer.buildPlayer(this, AdsLoaderProvider(this, 0), imaAdsLoader, mediaItem)
    }

    override fun onDestroy() {
        super.onDestroy()
        imaAdsLoader.release()
        DefaultPlayer.releasePlayer(this)
    }

    companion object {
        const val EXTRA_ITEM = "item.extra"

        fun getIntent(context: Context, item: Livestream.LivestreamItem): Intent =
            Intent(context, LivestreamPlayerActivity::class.java).putExtra(EXTRA_ITEM, item)
    }
}
