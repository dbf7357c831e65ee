package com.bradanor.mobilemet.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import app.player.AdsLoaderProvider
import com.bradanor.mobilemet.modules.player.DefaultPlayer
import com.bradanor.mobilemet.modules.player.PlayerHelper

/** One video full screen on the app's shared player, after the app's pre-roll. */
class PlayerActivity : AppCompatActivity() {

    val adsLoader: ImaAdsLoader by lazy { ImaAdsLoader.Builder(this).build() }
    lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)!!
        title = intent.getStringExtra(EXTRA_TITLE)
        val item = DefaultPlayer.createRssMediaItem(url, url, PlayerHelper.getPreRollAdsUrl(this), title?.toString())
        player = DefaultPlayer.buildPlayer(this, AdsLoaderProvider(this, 1), adsLoader, item)
    }

    override fun onDestroy() {
        super.onDestroy()
        adsLoader.release()
        DefaultPlayer.releasePlayer(this)
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
