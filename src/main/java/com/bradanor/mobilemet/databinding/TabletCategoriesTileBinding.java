/*
 * Binds an existing feed tile view, looking up the tile, its nested label row and its thumbnail
 * player.
 */
package com.bradanor.mobilemet.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.views.PlayerThumbnailView;

/** The views of layout tablet_categories_tile, the home screen's feed tile. */
public final class TabletCategoriesTileBinding {
    public final ConstraintLayout feedTile;
    public final BaseTileLayoutBinding baseTileLayout;
    public final PlayerThumbnailView playerThumbnailView;

    /**
     * Every id is searched from the given view, so that view may be the tile or an ancestor of it.
     * getRoot returns the tile found by id, not the view passed in.
     */
    private TabletCategoriesTileBinding(View root) {
        feedTile = root.findViewById(R.id.feedTile);
        baseTileLayout = new BaseTileLayoutBinding(root.findViewById(R.id.baseTileLayout));
        playerThumbnailView = root.findViewById(R.id.playerThumbnailView);
    }

    public ConstraintLayout getRoot() {
        return feedTile;
    }

    public static TabletCategoriesTileBinding bind(View view) {
        return new TabletCategoriesTileBinding(view);
    }
}
