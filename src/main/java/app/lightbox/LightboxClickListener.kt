/*
 * Click listener that forwards every click to the lightbox's a(); both id branches make the same
 * call.
 */
package app.lightbox

import android.view.View
import com.elrifen.plugin.FullscreenLightbox

public class LightboxClickListener public constructor(
  public val lightbox: FullscreenLightbox,
  public val `$id`: Int,
) : View.OnClickListener {
  public override fun onClick(v: View?) {
    when(`$id`) {
      0 -> lightbox.a()
      else -> lightbox.a()
    }
  }
}
