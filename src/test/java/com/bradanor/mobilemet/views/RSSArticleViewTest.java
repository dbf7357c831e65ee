/*
 * Fills FeedProvider with item rows for feed 7, then attaches an RSSArticleView whose arguments
 * name the feed and one item id. The web view's base URL shows which row the page loaded. The
 * share action is read back as the chooser intent the activity started. The second test puts a row
 * without a url ahead of the requested one, so a lookup that ignored the item id would load the
 * wrong row or none.
 */
package com.bradanor.mobilemet.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.models.FeedProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSSArticleViewTest {
    @Test
    public void showsTheChosenItemOfItsFeedAndSharesItsLink() {
        Robolectric.setupContentProvider(FeedProvider.class, FeedProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long item = 0;
        // Both rows are in the same feed. item ends as the id of the second row, b, so the page
        // must choose it over a.
        for (String guid : new String[]{"a", "b"}) {
            ContentValues values = new ContentValues();
            values.put("guid", guid);
            values.put("feed", 7);
            values.put("title", "title " + guid);
            values.put("url", "https://news.example/" + guid);
            item = ContentUris.parseId(resolver.insert(FeedProvider.Items.CONTENT_URI, values));
        }
        Bundle args = new Bundle();
        // feed and item are stored as longs under these keys.
        args.putLong("feed", 7);
        args.putLong("item", item);
        RSSArticleView page = new RSSArticleView();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow moves the fragment to the activity's state synchronously, so page.webview is
        // set by the time it is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The base URL is the item's url. The page content is passed in through
        // loadDataWithBaseURL and is not fetched by the web view.
        assertEquals("https://news.example/b", shadowOf(page.webview).getLastLoadDataWithBaseURL().baseUrl);
        // A RoboMenuItem with the share id drives the handler without inflating a menu.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.shareArticle));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser that wraps the share intent in EXTRA_INTENT. The text
        // must be the link and the subject the title.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/b", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("title b", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void anEarlierRowWithoutAUrlIsNotTheRequestedItem() {
        Robolectric.setupContentProvider(FeedProvider.class, FeedProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues a = new ContentValues();
        a.put("guid", "a");
        a.put("feed", 7);
        a.put("title", "title a");
        // Row a is inserted without a url column.
        resolver.insert(FeedProvider.Items.CONTENT_URI, a);
        ContentValues b = new ContentValues();
        b.put("guid", "b");
        b.put("feed", 7);
        b.put("title", "title b");
        b.put("url", "https://news.example/b");
        long item = ContentUris.parseId(resolver.insert(FeedProvider.Items.CONTENT_URI, b));
        Bundle args = new Bundle();
        args.putLong("feed", 7);
        args.putLong("item", item);
        RSSArticleView page = new RSSArticleView();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The URL must still be b's, so the page loads the row with the given id rather than the
        // first row of the feed.
        assertEquals("https://news.example/b", shadowOf(page.webview).getLastLoadDataWithBaseURL().baseUrl);
    }
}
