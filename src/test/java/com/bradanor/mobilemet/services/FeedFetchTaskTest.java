/*
 * Calls FeedFetchTask directly against feeds that ServerRule serves and reads the Feed.LoadResult
 * from the second element of what call returns. It checks item parsing for a news feed and a video
 * feed, then a conditional repeat of the first fetch.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.models.Feed;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedFetchTaskTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void readsTheItemsAndTheirVideoAndAnswersNotModifiedToItsEtag() {
        // call() runs the fetch on the test thread, and .second is the load result.
        Feed.LoadResult news = new FeedFetchTask("https://feeds.example/rss/local-news", 4, null, null).call().second;
        assertEquals(3, news.code);
        Feed.Item first = news.feed.items.get(0);
        assertEquals("River crests below flood stage", first.getTitle());
        assertEquals("https://news.example/img/river.jpg", first.getThumbnail());
        assertEquals(2, news.feed.items.size());

        Feed.Item video = new FeedFetchTask("https://feeds.example/rss/weather-video", 0, null, null).call().second.feed.items.get(0);
        // The video item's media must carry the stream's mime type and URL.
        assertEquals("application/x-mpegurl", video.media.mimetype);
        assertEquals("https://news.example/video/forecast.m3u8", video.media.url);

        // Passing back the etag and modified values from the first fetch lets the server report no
        // change. The result then has code 2 and a null feed, so callers must check the code
        // before reading items.
        Feed.LoadResult again = new FeedFetchTask("https://feeds.example/rss/local-news", 4, news.etag, news.modified).call().second;
        assertEquals(2, again.code);
        assertNull(again.feed);
    }
}
