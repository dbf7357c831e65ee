// Stand-in for the ElriFen client SDK (not served): the full-screen lightbox plugin: its dialog, web view, close icon and closing.
package com.elrifen.plugin

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.bradanor.webapi.HostOverride
import com.elrifen.ElriFenClient
import java.net.URL

class FullscreenLightbox : ElriFenClient.Plugin {
    var b: Dialog? = null
    var c: WebView? = null

    /** Closes the lightbox. */
    fun a() {
        b?.dismiss()
        b = null
        c?.destroy()
        c = null
    }

    override fun onDestroy() {
        a()
    }

    fun setContentForWebview(webView: WebView, html: String, baseUrl: String?) {
        webView.settings.javaScriptEnabled = true
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
    }

    /** Shows the dialog once its page has loaded. */
    inner class LightboxWebViewClient(private val dialog: Dialog, private val activity: Activity) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            if (!activity.isFinishing && b === dialog) {
                dialog.show()
            }
        }
    }

    inner class DownloadImageTask(private val imageView: ImageView) : AsyncTask<String, Void, Bitmap?>() {
        @Deprecated("AsyncTask")
        override fun doInBackground(vararg urls: String): Bitmap? =
            try {
                URL(HostOverride.rewrite(urls[0])).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }

        @Deprecated("AsyncTask")
        override fun onPostExecute(result: Bitmap?) {
            result?.let { imageView.setImageBitmap(it) }
        }
    }
}
