/*
 * Handles picture-in-picture broadcasts: the play/pause extra toggles playback only while in that
 * mode on API 26 or later, and the nav extra calls navigate().
 */
package app.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.bradanor.mobilemet.activities.VideoActivity

public class ShutdownReceiver public constructor(
  public val activity: VideoActivity,
) : BroadcastReceiver() {
  public override fun onReceive(context: Context, intent: Intent) {
    when(intent.action) {
      "PIP_ACTION" -> when(intent.getStringExtra("PIP_ACTION")) {
        "PIP_ACTION_PLAY_PAUSE" -> if (Build.VERSION.SDK_INT >= 26 && activity.isInPictureInPictureMode) activity.playerHelper.run { 
          // Passes the inverse of playWhenReady to setPlay, so playing pauses and paused resumes.
          player.playWhenReady.also{bool -> if (bool) setPlay(false) else if (!bool) setPlay(true)}
        }
        "PIP_ACTION_NAV" -> activity.navigate()
      }
    }
  }
}
