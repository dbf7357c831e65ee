/*
 * Tile that shows a livestream's cover image and opens the livestream page when tapped. The image
 * view is looked up once in onCreateView. Each onResume reloads the cover with Glide, skipping
 * both memory and disk cache, so every resume fetches it again.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.modules.config.models.tiles.LivestreamTileModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class LivestreamFeedView extends BaseTileView {

    public ImageView imageView;

    @Override
    public boolean allowsTap() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tablet_categories_tile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        this.imageView = rootView.findViewById(R.id.imageView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If any guard fails, or the cover is null, the image view is left untouched.
        if (!(tile instanceof LivestreamTileModel)) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        if (imageView == null) {
            return;
        }

        String cover = ((LivestreamTileModel) tile).getCover();
        if (cover != null) {
            // Loaded as a Bitmap and handed to a BitmapTarget built with this fragment, not
            // directly into the ImageView.
            Glide.with(this)
                    .asBitmap()
                    .load(cover)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(new BitmapTarget(this));
        }

    }

    @Override
    public void tileWasTapped() {
        HomeTile homeTile = this.tile;
        if (homeTile instanceof LivestreamTileModel) {
            LivestreamTileModel livestreamTileModel = (LivestreamTileModel)this.tile;
            // The host context must implement Util.PageRequestHandler or this cast throws. The
            // null check only covers a detached fragment. The page gets an empty Bundle and the
            // tile's label.
            Util.PageRequestHandler pageRequestHandler = (Util.PageRequestHandler)getContext();
            if (pageRequestHandler != null) {
                pageRequestHandler.showLivestreamPage(new Bundle(), livestreamTileModel.getLabel());
            }
        }
    }

}
