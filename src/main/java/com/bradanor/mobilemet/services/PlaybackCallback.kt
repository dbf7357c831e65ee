/*
 * Configures each controller that connects to the playback session. It publishes back and forward
 * buttons backed by custom session commands, allows those commands alongside the defaults, and
 * withholds previous/next seeking. When a controller sends one of those commands, onCustomCommand
 * seeks the helper's player back or forward, and any other command goes to the default handling.
 */
package com.bradanor.mobilemet.services

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.bradanor.mobilemet.R
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class PlaybackCallback(private val playbackService: PlaybackService) : MediaSession.Callback {
    @OptIn(UnstableApi::class)
    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo
    ): MediaSession.ConnectionResult {
        // The action strings are the same constants that onCustomCommand matches, which ties each
        // button to its seek call.
        val back = SessionCommand(PlaybackService.ACTION_BACK, Bundle.EMPTY)
        val forward = SessionCommand(PlaybackService.ACTION_FORWARD, Bundle.EMPTY)

        val backButton = CommandButton.Builder()
            .setDisplayName(playbackService.getString(R.string.back))
            .setIconResId(R.drawable.baseline_history_24)
            .setSessionCommand(back)
            .build()

        val forwardButton = CommandButton.Builder()
            .setDisplayName(playbackService.getString(R.string.forward))
            .setIconResId(R.drawable.baseline_update_24)
            .setSessionCommand(forward)
            .build()

        // A controller can send a custom command only when it is listed as available, so the two
        // adds below are what make the buttons usable. The four previous/next seek commands are
        // removed from the player commands, so controllers cannot issue them.
        return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
            .setCustomLayout(ImmutableList.of(backButton, forwardButton))
            .setAvailableSessionCommands(
                MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS
                    .buildUpon()
                    .add(back)
                    .add(forward)
                    .build()
            )
            .setAvailablePlayerCommands(
                MediaSession.ConnectionResult.DEFAULT_PLAYER_COMMANDS.buildUpon()
                    .remove(Player.COMMAND_SEEK_TO_PREVIOUS)
                    .remove(Player.COMMAND_SEEK_TO_NEXT)
                    .remove(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                    .remove(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                    .build()
            )
            .build()
    }

    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle
    ): ListenableFuture<SessionResult> {
        when (customCommand.customAction) {
            PlaybackService.ACTION_BACK -> {
                // If the helper or its player is null, nothing seeks, yet success is still
                // returned.
                playbackService.playerHelper?.getPlayer()?.seekBack()
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }

            PlaybackService.ACTION_FORWARD -> {
                playbackService.playerHelper?.getPlayer()?.seekForward()
                return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
        }
        // Unknown actions get the base callback's result.
        return super.onCustomCommand(session, controller, customCommand, args)
    }
}
