package com.bradanor.mobilemet.views.rss

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Return layout params that attach to the start, end and top of the main layout,
 * sit above the text fields and keep a 16:9 ratio.
 *
 * @param holder The newsHolder from which to get the layout to modify.
 * @return The layout params built from the holder's layout.
 */
class MainLayoutParamsFactory(private val holder: NewsHolder) : () -> ConstraintLayout.LayoutParams {
    override fun invoke(): ConstraintLayout.LayoutParams {
        // A width and height of 0 mean match constraints, so the size comes from the start/end
        // constraints and the 16:9 ratio. For example, 320 px wide gives 180 px high.
        val mainLayout = ConstraintLayout.LayoutParams(0,0).apply {
            startToStart = holder.binding.mainConstraintLayout.id
            endToEnd = holder.binding.mainConstraintLayout.id
            topToTop = holder.binding.mainConstraintLayout.id
            dimensionRatio = "16:9"
            bottomToTop = holder.binding.txtFields.id
        }

        return mainLayout
    }
}
