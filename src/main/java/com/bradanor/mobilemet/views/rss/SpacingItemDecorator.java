/*
 * Insets every item by the same spacing on all four sides, so two neighbours end up twice that far
 * apart: spacing 8 gives 16 px between cells and 8 px at the border.
 */
package com.bradanor.mobilemet.views.rss;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same number of pixels around every cell of the grid.
 */
public class SpacingItemDecorator extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecorator(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
