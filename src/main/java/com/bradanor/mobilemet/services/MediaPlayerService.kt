/*
 * Runs the radio as a media3 session service. onCreate builds one ExoPlayer and wraps it in a
 * session, onStartCommand loads and starts the stream a play intent carries, and onDestroy
 * releases both. Callers never touch the player: play and stop only send intents to the service.
 * The session, and so the player, lives exactly as long as the service instance.
 */
package com.bradanor.mobilemet.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.bradanor.mobilemet.modules.player.DefaultPlayer

/**
 * The radio: one audio stream on a player of its own, with its session and notification. play
 * starts (or switches) the stream, stop ends the service.
 */
@OptIn(UnstableApi::class)
class MediaPlayerService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // The second argument of setAudioAttributes makes the player handle audio focus itself,
        // pausing or ducking when another app takes focus.
        val player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultPlayer.mediaSourceFactory(this))
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .build()
        mediaSession = MediaSession.Builder(this, player).setId(SESSION_ID).build()
        setMediaNotificationProvider(MediaNotificationProvider(this))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val player = mediaSession?.player
        // Any other action, or a start after onDestroy cleared the session, goes to the superclass
        // untouched. A new play replaces the current item, so a second station switches the stream
        // rather than queueing it. prepare must come before play for the new item to load.
        if (player != null && intent?.action == ACTION_PLAY) {
            player.setMediaItem(
                MediaItem.Builder()
                    .setUri(intent.data)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(intent.getStringExtra(EXTRA_TITLE))
                            .setSubtitle(intent.getStringExtra(EXTRA_SUBTITLE))
                            .build()
                    )
                    .build()
            )
            player.prepare()
            player.play()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }

    companion object {
        const val SESSION_ID = "radio"
        const val ACTION_PLAY = "com.bradanor.mobilemet.radio.PLAY"
        const val EXTRA_TITLE = "title"
        const val EXTRA_SUBTITLE = "subtitle"

        @JvmStatic
        fun play(context: Context?, uri: Uri, title: String?, subtitle: String?) {
            context?.startService(
                Intent(context, MediaPlayerService::class.java).setAction(ACTION_PLAY).setData(uri)
                    .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SUBTITLE, subtitle)
            )
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, MediaPlayerService::class.java))
        }
    }
}
