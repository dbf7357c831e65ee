// Stand-in for the ElriFen client SDK (not served): hands out the one client of the app, set up from the server URL in R.string.bc_server_url.
package com.elrifen

import android.app.Activity
import com.elrifen.impl.ElriFenClientImpl

object ElriFenClientFactory {
    private var client: ElriFenClientImpl? = null

    @Synchronized
    fun getInstance(activity: Activity): ElriFenClient {
        val current = client ?: ElriFenClientImpl(activity.getString(R.string.bc_server_url)).also { client = it }
        current.setActivity(activity)
        return current
    }
}
