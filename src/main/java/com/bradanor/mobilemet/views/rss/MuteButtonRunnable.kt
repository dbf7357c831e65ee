/*
 * A Runnable that sets the visibility of muteBtn3 on a NewsHolder's binding, using a mode fixed
 * when the runnable is built.
 */
package com.bradanor.mobilemet.views.rss

import android.view.View

class MuteButtonRunnable(private val newsHolder: NewsHolder,
                         private val visibilityMode: Int) : Runnable {
    override fun run() {
        // 0 shows the mute button, any other mode hides it
        when(visibilityMode) {
            0 -> {
                newsHolder.binding.muteBtn3.visibility = View.VISIBLE
            }

            else -> {
                // GONE rather than INVISIBLE, so the button also gives up its layout space.
                newsHolder.binding.muteBtn3.visibility = View.GONE
            }
        }
    }
}
