/*
 * RecyclerView decoration that adds a fixed bottom gap below every item except the last one in the
 * adapter.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int bottomSpacing;

    public BottomSpacingDecoration(final int spacing) {
        super();
        bottomSpacing = spacing;
    }

    @Override
    public final void getItemOffsets(final Rect rect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // For example, 5 items give lastPosition 4, so positions 0–3 get bottomSpacing and
        // position 4 keeps the zero offset that super sets. With no adapter, lastPosition is -1.
        int lastPosition = (adapter != null ? adapter.getItemCount() : 0) - 1;
        if (lastPosition != parent.getChildAdapterPosition(view)) {
            rect.bottom = bottomSpacing;
        }

    }
}
