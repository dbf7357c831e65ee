/*
 * Keeps media3's default playback notification and only replaces its small icon with the
 * platform's play drawable, which is set once when the provider is built.
 */
package com.bradanor.mobilemet.services

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.DefaultMediaNotificationProvider

/** media3's playback notification with a play icon, for the video session and the radio. */
@OptIn(UnstableApi::class)
class MediaNotificationProvider(service: Context) : DefaultMediaNotificationProvider(service) {
    init {
        setSmallIcon(android.R.drawable.ic_media_play)
    }
}
