/*
 * Runnable that calls the lightbox's a() when run; both id branches make the same call.
 */
package app.lightbox

import com.elrifen.plugin.FullscreenLightbox

public class LightboxRunnable public constructor(
  public val lightbox: FullscreenLightbox,
  public val `$id`: Int,
) : Runnable {
  public override fun run() {
    when(`$id`) {
      0 -> lightbox.a()
      else -> lightbox.a()
    }
  }
}
