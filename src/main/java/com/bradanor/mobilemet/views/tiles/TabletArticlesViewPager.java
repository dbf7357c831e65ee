/*
 * Builds a pager of article pages from a cursor over one feed's items. onLoadFinished copies the
 * item ids into itemIds, the pager adapter makes one RSSArticleView per id, and the first
 * non-empty load jumps to the requested item. Later reloads refill itemIds and rebuild the pages
 * without moving the reader, and a loader reset empties the pager.
 */
package com.bradanor.mobilemet.views.tiles;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.home.views.ValueObserver;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.views.RSSArticleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of feed "feed", one RSSArticleView per page, swiped left and right. It opens on the
 * item with _id "item", else the one whose url is "dataURL", else the first. The items are
 * reloaded while FeedService allows it.
 */
public class TabletArticlesViewPager extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Item ids in cursor order; page i shows itemIds[i].
     */
    private final List<Long> itemIds = new ArrayList<>();
    private ViewPager pager;
    /**
     * Set once the pager has been moved to the requested item.
     */
    private boolean positioned;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(requireContext());
        pager.setId(View.generateViewId());
        // Only the visible page is resumed; the other pages stay started.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putLong("feed", requireArguments().getLong("feed"));
                args.putLong("item", itemIds.get(position));
                RSSArticleView page = new RSSArticleView();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so the pages
                // follow a changed or reordered id list.
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public int getCount() {
                return itemIds.size();
            }
        });
        FeedService.allowUpdateFeedItems.observe(getViewLifecycleOwner(), new ValueObserver(this, 1));
        return pager;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only _id and url are fetched, with no sort order, so the page order is whatever order
        // the provider returns.
        return new CursorLoader(requireContext(), FeedProvider.Items.CONTENT_URI, new String[]{"_id", "url"},
                "feed = ?", new String[]{String.valueOf(requireArguments().getLong("feed"))}, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor c) {
        if (c == null) return;
        int position = 0;
        itemIds.clear();
        // Starting from -1 walks every row, whatever position an earlier pass left the cursor at.
        for (c.moveToPosition(-1); c.moveToNext(); ) {
            itemIds.add(c.getLong(0));
            // The last matching row wins: if rows 2 and 5 both match, the pager opens on 5; with
            // no match it opens on 0.
            if (RSSArticleView.isRequested(c, requireArguments())) position = c.getPosition();
        }
        pager.getAdapter().notifyDataSetChanged();
        // Only the first load picks the page; later reloads keep the one being read.
        if (!positioned && !itemIds.isEmpty()) {
            positioned = true;
            // false jumps straight to the page without the scroll animation.
            pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The cursor is going away, so the pager drops every page.
        itemIds.clear();
        pager.getAdapter().notifyDataSetChanged();
    }
}
