// Stand-in for the ElriFen client SDK (not served): the cookie store the SDK shares with its web views.
package com.elrifen.impl.connection

object CookieManager {
    /** Null where the device has no WebView. */
    fun getInstance(): android.webkit.CookieManager? =
        try {
            android.webkit.CookieManager.getInstance()
        } catch (e: Exception) {
            null
        }
}
