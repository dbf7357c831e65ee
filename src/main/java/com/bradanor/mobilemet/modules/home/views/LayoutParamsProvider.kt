/*
 * Builds ConstraintLayout params that stretch a view across the feed tile, from below the base
 * tile layout down to the feed tile's bottom.
 */
package com.bradanor.mobilemet.modules.home.views

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

internal class LayoutParamsProvider(
    private val feedView: TabletFeedView
) : () -> ViewGroup.LayoutParams {
    /**
     * It reads feedView.binding on each call, so it must run after the binding is set in
     * onCreateView; TabletFeedView calls it once through lazy.
     */
    override fun invoke(): ViewGroup.LayoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    ).also {
        it.startToStart = feedView.binding.feedTile.id
        it.endToEnd = feedView.binding.feedTile.id
        it.bottomToBottom = feedView.binding.feedTile.id
        it.topToBottom = feedView.binding.baseTileLayout.root.id
    }
}
