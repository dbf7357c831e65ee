/*
 * Inflates the categories layout and keeps its root and the RecyclerView that lists the
 * categories.
 */
package com.bradanor.mobilemet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.R;

/** The views of layout tablet_categories_view. */
public final class TabletCategoriesViewBinding {
    private final View root;
    public final RecyclerView categoriesViewList;

    private TabletCategoriesViewBinding(View root) {
        this.root = root;
        categoriesViewList = root.findViewById(R.id.categoriesViewList);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The root kept is whatever LayoutInflater returns: the inflated layout, or the parent itself
     * when attachToParent is true.
     */
    public static TabletCategoriesViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new TabletCategoriesViewBinding(inflater.inflate(R.layout.tablet_categories_view, parent, attachToParent));
    }
}
