/*
 * Runs a Media3 session service around the player owned by the application's PlayerHelper.
 * onCreate builds the session with PlaybackCallback and installs MediaNotificationProvider, or
 * stops the service when no player exists. onGetSession hands that one session to every
 * controller, and onDestroy releases it.
 */
package com.bradanor.mobilemet.services

import android.content.Context
import android.content.Intent
import androidx.annotation.CallSuper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.bradanor.mobilemet.modules.application.SybeMexApplication
import com.bradanor.mobilemet.modules.player.PlayerHelper

@OptIn(UnstableApi::class)
class PlaybackService : MediaSessionService() {

    companion object {
        const val ACTION_FORWARD = "ACTION_FORWARD"
        const val ACTION_BACK = "ACTION_BACK"

        /**
         * The intent carries the media-button action; callers pass it to start, which uses
         * startService rather than a foreground start.
         */
        fun getDefaultServiceIntent(context: Context): Intent {
            return Intent(context, PlaybackService::class.java).apply {
                this.action = Intent.ACTION_MEDIA_BUTTON
            }
        }

        fun start(context: Context, intent: Intent) {
            context.startService(intent)
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, PlaybackService::class.java))
        }
    }

    private var mediaSession: MediaSession? = null

    /**
     * Left public because PlaybackCallback reads the player through it for seeking.
     */
    var playerHelper: PlayerHelper? = null

    override fun onCreate() {
        super.onCreate()
        playerHelper = SybeMexApplication.instance.getPlayerHelper()
        val player = playerHelper?.getPlayer()
        // Without a player no session is built, so onGetSession returns null for every controller.
        if (player == null) {
            stopSelf()
            return
        }

        mediaSession = MediaSession.Builder(this, player)
            .setCallback(PlaybackCallback(this))
            .build()

        setMediaNotificationProvider(MediaNotificationProvider(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field after release keeps onGetSession from returning a released session.
        mediaSession?.release()
        mediaSession = null
    }

    @CallSuper
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Override onTaskRemoved so that the playback service stops when the application is no longer seen in the recents list
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        stopSelf()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return mediaSession
    }
}
