/*
 * Registers FeedProvider, inserts one feed row, and refreshes it by running
 * FeedService.onHandleIntent by hand. The item titles are then read back through the
 * ContentResolver. The helpers rename a stored item and clear the settings preferences, so each
 * test can tell whether a refresh rewrote the rows, skipped the fetch, or got a not-modified
 * answer.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.models.FeedProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedServiceTest {
    @Rule public final ServerRule stub = new ServerRule();

    private ContentResolver resolver;
    private long feed;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(FeedProvider.class, FeedProvider.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("url", "https://feeds.example/rss/local-news");
        // feed keeps the inserted row id so that titles() can filter items by it.
        feed = ContentUris.parseId(resolver.insert(FeedProvider.Feeds.CONTENT_URI, values));
    }

    private void refresh() {
        // A null intent is passed, and the service refreshes the stored feeds without one.
        Robolectric.buildService(FeedService.class).create().get().onHandleIntent(null);
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a bar, so two items give "a|b|". No sort order is given, so
        // rows come back in the provider's default order.
        try (Cursor c = resolver.query(FeedProvider.Items.CONTENT_URI, new String[]{"title"}, "feed = ?", new String[]{String.valueOf(feed)}, null)) {
            while (c.moveToNext()) titles.append(c.getString(0)).append('|');
        }
        return titles.toString();
    }

    private void renameFirstItem() {
        ContentValues values = new ContentValues();
        values.put("title", "renamed");
        // The item is matched by its guid, so the new title survives only if a later refresh
        // leaves that row alone.
        resolver.update(FeedProvider.Items.CONTENT_URI, values, "guid = ?", new String[]{"https://news.example/river-crest"});
    }

    private void forgetLastUpdate() {
        // Clearing settings removes the record of the last refresh, so the next refresh is not
        // skipped as too recent.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void storesTheFeedsItemsAndARefreshWithin5MinutesFetchesNothing() {
        refresh();
        assertEquals("River crests below flood stage|Storm damage clean-up begins|", titles());
        renameFirstItem();
        // The title is still renamed because the second refresh ran right after the first and
        // fetched nothing.
        refresh();
        assertEquals("renamed|Storm damage clean-up begins|", titles());
    }

    @Test
    public void notModifiedLeavesTheItemsAndAnotherEtagReplacesThem() {
        refresh();
        renameFirstItem();
        forgetLastUpdate();
        // This refresh does fetch, but it sends the stored etag and gets a not-modified answer, so
        // the renamed row stays.
        refresh();
        assertEquals("renamed|Storm damage clean-up begins|", titles());

        ContentValues values = new ContentValues();
        // After the stored etag is replaced, the fetch returns the full feed, which rewrites the
        // items and undoes the rename.
        values.put("etag", "\"old\"");
        resolver.update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(feed)});
        forgetLastUpdate();
        refresh();
        assertEquals("River crests below flood stage|Storm damage clean-up begins|", titles());
    }
}
