/*
 * Builds new constraint layout params for each call, pinning a view to all four edges of the
 * activity's root view with both sizes left to constraints.
 */
package app.player

import androidx.constraintlayout.widget.ConstraintLayout
import com.bradanor.mobilemet.activities.VideoActivity

public class LayoutParamsSupplier public constructor(
  public val activity: VideoActivity,
) : () -> ConstraintLayout.LayoutParams {
  public override operator fun invoke(): ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT).apply{
    startToStart = activity.binding.root.id
    endToEnd = activity.binding.root.id
    topToTop = activity.binding.root.id
    bottomToBottom = activity.binding.root.id
    // Inside those bounds the view keeps a 16:9 shape, e.g. 1920 px wide gives 1080 px tall.
    dimensionRatio = "16:9"
  }
}
