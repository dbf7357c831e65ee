/*
 * Serves as one click listener for four unrelated actions, chosen by the integer type given at
 * construction. Each branch casts target and payload to the classes it expects, so a listener
 * built with a mismatched pair throws ClassCastException only when clicked. A type outside 0 to 3
 * makes the click do nothing.
 */
package com.bradanor.mobilemet.fragments

import android.net.Uri
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bradanor.mobilemet.R
import com.bradanor.mobilemet.models.Livestream
import com.bradanor.mobilemet.modules.config.models.MediaConfigModel
import com.bradanor.mobilemet.modules.config.models.pages.MediaPageModel
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity
import com.bradanor.mobilemet.services.MediaPlayerService
import com.bradanor.mobilemet.views.rss.LivestreamAdapter
import com.bradanor.mobilemet.views.rss.NewsAdapter
import com.bradanor.mobilemet.views.rss.NewsHolder
import com.google.firebase.messaging.FirebaseMessaging

/** Shared click listener; [type] selects the action performed on [target] with [payload]. */
class ClickDispatcher(
    val target: Any,
    val payload: Any,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val fragment: Fragment = target as MediaView
                val model = payload as MediaPageModel
                // This is null when the fragment is not attached to an activity, and it is passed
                // to the service unchanged.
                val activity: FragmentActivity? = fragment.activity
                val uri = Uri.parse(model.media.url)
                val media: MediaConfigModel = model.media
                MediaPlayerService.play(activity, uri, media.notify_title, media.notify_subtitle)
            }

            1 -> {
                val activity = target as MobileMetActivity
                val button: CompoundButton = payload as SwitchCompat
                // Twenty taps while the switch is checked delete the push token
                if (button.isChecked && ++activity.deleteTokenTapCount == 20) {
                    // Resetting means another twenty checked taps are needed before the token is
                    // deleted again.
                    activity.deleteTokenTapCount = 0
                    FirebaseMessaging.getInstance().deleteToken()
                    Toast.makeText(activity, R.string.delete_push_token_confirm, Toast.LENGTH_LONG).show()
                }
            }

            // Hands the clicked item to the holder's item listener.
            2 -> (target as LivestreamAdapter.LivestreamHolder)
                .itemClickListener.onItemClick(payload as Livestream.LivestreamItem)

            // The news listener receives the holder itself and false.
            3 -> (target as NewsAdapter)
                .itemClickListener.onItemClick(payload as NewsHolder, false)
        }
    }
}
