/*
 * Inflates the home live-stream layout and keeps its root, the stream container and the thumbnail
 * player view.
 */
package com.bradanor.mobilemet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.views.PlayerThumbnailView;

/** The views of layout tablet_home: the home screen's live stream. */
public final class TabletHomeBinding {
    private final View root;
    public final ConstraintLayout livestreamView;
    public final PlayerThumbnailView playerThumbnailView;

    /**
     * Both children are found by id under root. If the layout lacks one of the ids, that field is
     * null and callers fail later when they use it.
     */
    private TabletHomeBinding(View root) {
        this.root = root;
        livestreamView = root.findViewById(R.id.livestreamView);
        playerThumbnailView = root.findViewById(R.id.playerThumbnailView);
    }

    public View getRoot() {
        return root;
    }

    public static TabletHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new TabletHomeBinding(inflater.inflate(R.layout.tablet_home, parent, attachToParent));
    }
}
