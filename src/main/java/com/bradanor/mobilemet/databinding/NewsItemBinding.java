/*
 * Inflates one news row and resolves each child view once. An adapter can then set the image, mute
 * button, title, date and description through fields, without repeated lookups.
 */
package com.bradanor.mobilemet.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.views.PlayerThumbnailView;

/** The views of layout news_item, one article row of the categories grid. */
public final class NewsItemBinding {
    public final ConstraintLayout mainConstraintLayout;
    public final PlayerThumbnailView newsImage;
    public final ImageButton muteBtn3;
    public final LinearLayout txtFields;
    public final TextView newsTitle;
    public final TextView newsDate;
    public final TextView newsDescription;

    /**
     * The root is both the row itself and the parent searched for every child id; an id missing
     * from the layout leaves its field null.
     */
    private NewsItemBinding(ConstraintLayout root) {
        mainConstraintLayout = root;
        newsImage = root.findViewById(R.id.newsImage);
        muteBtn3 = root.findViewById(R.id.muteBtn3);
        txtFields = root.findViewById(R.id.txtFields);
        newsTitle = root.findViewById(R.id.newsTitle);
        newsDate = root.findViewById(R.id.newsDate);
        newsDescription = root.findViewById(R.id.newsDescription);
    }

    public ConstraintLayout getRoot() {
        return mainConstraintLayout;
    }

    /**
     * The cast assumes the root of news_item is a ConstraintLayout; any other root type throws
     * ClassCastException here.
     */
    public static NewsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new NewsItemBinding((ConstraintLayout) inflater.inflate(R.layout.news_item, parent, attachToParent));
    }
}
