/*
 * A Runnable that carries one of two jobs, chosen by which constructor built it. The session job
 * checks whether a controller may proceed. It then either sends a permission-denied result through
 * g5_2.k or runs the task. The lightbox job builds a Dialog from a layout, sizes its margins,
 * loads HTML into a WebView, and wires the close icon and underlay. It stores the dialog on the
 * FullscreenLightbox and can schedule a delayed follow-up. The untyped fields are shared slots
 * that run casts back per kind.
 */
package androidx.media3.session

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import app.lightbox.LightboxClickListener
import app.lightbox.LightboxRunnable
import com.elrifen.plugin.FullscreenLightbox
import kotlin.math.roundToInt

class n4_2 : Runnable {
    /**
     * Set to 0 by the session constructor and 1 by the lightbox constructor; run treats any value
     * other than 0 as the lightbox job.
     */
    val kind: Int
    /**
     * Each constructor fills these Any slots in its own order, and the casts in run must use the
     * same order or they fail with ClassCastException.
     */
    val owner: Any
    val target: Any
    val extra: Any?
    val percent: Int
    /**
     * Kind 0 passes this to controllersManager.k when there is no command; kind 1 uses it as the
     * delay before posting LightboxRunnable.
     */
    val delayMillis: Int
    val payload: Any?
    val auxiliary: Any?

    constructor(
        d1: g5_2,
        e: MediaSession.ControllerInfo,
        f: SessionCommand?,
        b: Int,
        delay: Int,
        g: a5,
        h: s3_2
    ) {
        kind = 0
        owner = d1
        target = e
        extra = f
        percent = b
        delayMillis = delay
        payload = g
        auxiliary = h
    }

    /**
     * Here extra holds the base URL, payload the HTML, and auxiliary the close-icon URL.
     */
    constructor(
        d1: FullscreenLightbox,
        e: Activity,
        f: String?,
        g: String,
        b: Int,
        h: String?,
        delay: Int
    ) {
        kind = 1
        owner = d1
        target = e
        extra = f
        payload = g
        percent = b
        auxiliary = h
        delayMillis = delay
    }

    override fun run() {
        when (kind) {
            0 -> {
                val sessionStub = owner as g5_2
                val info = target as MediaSession.ControllerInfo
                val command = extra as SessionCommand?
                val task = payload as f5_2
                val session = auxiliary as s3_2
                val controllersManager = sessionStub.c
                // If this check fails, nothing runs and no result is sent.
                if (controllersManager.i(info)) {
                    // A command, when present, is checked with l; otherwise delayMillis is checked
                    // with k. Either failure reports permission denied and returns before the task
                    // runs.
                    if (command != null) {
                        if (!controllersManager.l(info, command)) {
                            g5_2.k(info, percent, SessionResult(SessionResult.RESULT_ERROR_PERMISSION_DENIED))
                            return
                        }
                    } else if (!controllersManager.k(delayMillis, info)) {
                        g5_2.k(info, percent, SessionResult(SessionResult.RESULT_ERROR_PERMISSION_DENIED))
                        return
                    }
                    task.c(session, info, percent)
                }
            }
            else -> {
                val lightbox = owner as FullscreenLightbox
                val activity = target as Activity
                val baseUrl = extra as String?
                val html = payload as String
                val closeIconUrl = auxiliary as String?

                val dialog = Dialog(activity, com.elrifen.R.style.dialogFadeIn)
                dialog.setContentView(com.elrifen.R.layout.lightbox)

                val pct = percent
                // Margins apply only for 1 to 49 percent; for example, 10 percent of a 1080 px
                // width gives 10*1080/100 = 108 px per side. The integer division happens before
                // toFloat, so roundToInt has no fraction to round.
                if (1 <= pct && pct < 50) {
                    val metrics = DisplayMetrics()
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics)
                    val padding = (pct * metrics.widthPixels / 100).toFloat().roundToInt()
                    val linearLayout = dialog.findViewById<View>(com.elrifen.R.id.wrapper) as LinearLayout
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    params.setMargins(padding, padding, padding, padding)
                    linearLayout.setLayoutParams(params)
                }

                // Cookies are enabled before any content is loaded into the web view.
                val cookieManager = com.elrifen.impl.connection.CookieManager.getInstance()
                cookieManager?.setAcceptCookie(true)
                val webView = dialog.findViewById<View>(com.elrifen.R.id.webView) as WebView
                // The assignment happens before the null check, so lightbox.c can end up null.
                lightbox.c = webView
                if (webView != null) {
                    lightbox.setContentForWebview(webView, html, baseUrl)
                    webView.setWebViewClient(lightbox.LightboxWebViewClient(dialog, activity))
                }

                val closeIcon = dialog.findViewById<View>(com.elrifen.R.id.closeIcon) as ImageView
                // The icon is downloaded only for a non-empty URL, but the click listener below is
                // attached either way.
                if (closeIconUrl != null && "" != closeIconUrl) {
                    lightbox.DownloadImageTask(closeIcon).execute(closeIconUrl)
                }
                // The close icon and the underlay get the same listener type with different
                // integer arguments, 0 and 1.
                closeIcon.setOnClickListener(LightboxClickListener(lightbox, 0))
                val underlay = dialog.findViewById<View>(com.elrifen.R.id.underlay) as LinearLayout
                underlay.setOnClickListener(LightboxClickListener(lightbox, 1))
                lightbox.b = dialog
                // A positive delay posts LightboxRunnable on a Handler tied to the calling
                // thread's Looper; zero or a negative value schedules nothing.
                if (delayMillis > 0) {
                    Handler().postDelayed(LightboxRunnable(lightbox, 1), delayMillis.toLong())
                }
            }
        }
    }
}
