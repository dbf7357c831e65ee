/*
 * Base fragment for home tiles. Subclasses supply the layout, whether taps count, and the tap
 * action; onCreateView binds the label and the click handler each time the view is created.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;

/**
 * A tile of the home page: inflates its layout, shows the tile's label and passes taps on to
 * tileWasTapped when the tile allows them.
 */
public abstract class BaseTileView extends Fragment {
    public HomeTile tile;
    public TextView labelView;

    public abstract boolean allowsTap();

    public abstract int getLayoutId();

    public abstract void tileWasTapped();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        labelView = view.findViewById(R.id.tileLabel);
        // The label is set only when the layout has a tileLabel view and tile was assigned before
        // the view was created. Otherwise the layout's own text stays.
        if (labelView != null && tile != null) {
            labelView.setText(tile.getLabel());
        }
        if (allowsTap()) {
            view.setOnClickListener(v -> tileWasTapped());
        }
        return view;
    }
}
