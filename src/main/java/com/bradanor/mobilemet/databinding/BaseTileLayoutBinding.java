/*
 * Wraps an already inflated label row and looks up its label once.
 */
package com.bradanor.mobilemet.databinding;

import android.view.View;
import android.widget.TextView;

import com.bradanor.mobilemet.R;

/** The views of layout base_tile_layout, a tile's label row. */
public final class BaseTileLayoutBinding {
    private final View root;
    public final TextView tileLabel;

    /**
     * Package-private, so bindings in this package build it from the view of an included row.
     */
    BaseTileLayoutBinding(View root) {
        this.root = root;
        tileLabel = root.findViewById(R.id.tileLabel);
    }

    public View getRoot() {
        return root;
    }
}
