/*
 * Runs one conditional HTTP GET for a feed and turns the answer into a Feed.LoadResult paired with
 * the feed's position. A 304 hands back the validators that were sent. A 200 parses the body and
 * keeps the new ETag and Last-Modified. Any other status or exception yields a result with no feed
 * and no validators. parse makes a single pull-parser pass that fills one Feed.Item per item
 * element.
 */
package com.bradanor.mobilemet.services;

import android.util.Pair;
import android.util.Xml;

import com.bradanor.mobilemet.models.Feed;
import com.bradanor.webapi.HostOverride;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Fetches one RSS feed, sending the stored ETag and Last-Modified so an unchanged feed answers 304.
 * The result is paired with the feed's cursor position.
 */
public class FeedFetchTask implements Callable<Pair<Integer, Feed.LoadResult>> {
    private final String url;
    private final int position;
    private final String etag;
    private final String modified;

    public FeedFetchTask(String url, int position, String etag, String modified) {
        this.url = url;
        this.position = position;
        this.etag = etag;
        this.modified = modified;
    }

    @Override
    public Pair<Integer, Feed.LoadResult> call() {
        Feed.LoadResult result;
        HttpURLConnection connection = null;
        try {
            // The URL goes through HostOverride.rewrite, as media requests do.
            connection = (HttpURLConnection) new URL(HostOverride.rewrite(url)).openConnection();
            // 15-second limits apply to connecting and to each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (etag != null) connection.setRequestProperty("If-None-Match", etag);
            if (modified != null) connection.setRequestProperty("If-Modified-Since", modified);

            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 has no body, so the ETag and Last-Modified that were sent are handed back
                // for the caller to send again.
                result = new Feed.LoadResult(2, null, etag, modified);
            } else if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    // Either header may be null when the server omits it, and a null value makes
                    // the next fetch skip that condition.
                    result = new Feed.LoadResult(3, parse(in), connection.getHeaderField("ETag"),
                            connection.getHeaderField("Last-Modified"));
                }
            } else {
                result = new Feed.LoadResult(1, null, null, null);
            }
        } catch (Exception e) {
            result = new Feed.LoadResult(1, null, null, null);
        } finally {
            if (connection != null) connection.disconnect();
        }
        return new Pair<>(position, result);
    }

    /** Reads the items of an RSS 2.0 document, with media:content, media:thumbnail and enclosures. */
    static Feed parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Elements are matched by their prefixed names (media:content, content:encoded).
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        // Locale.US lets English day and month names parse on any device locale. A fresh formatter
        // per parse keeps it from being shared between threads.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        Feed feed = new Feed();
        Feed.Item item = null;

        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Checked before the START_TAG filter, because closing tags are skipped after it.
            // Finishing an item resets item, so tags after it are ignored.
            if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                feed.items.add(item);
                item = null;
            }
            if (event != XmlPullParser.START_TAG) continue;
            String name = parser.getName();
            if (name.equals("item")) {
                item = new Feed.Item();
                continue;
            }
            // Tags outside an item, such as the channel title, are skipped.
            if (item == null) continue;

            switch (name) {
                case "title": item.title = parser.nextText().trim(); break;
                case "link": item.url = parser.nextText().trim(); break;
                case "guid": item.guid = parser.nextText().trim(); break;
                // author and dc:creator share one field, so whichever tag comes later wins.
                case "author":
                case "dc:creator": item.author = parser.nextText().trim(); break;
                // description and content:encoded keep their surrounding whitespace, while the
                // other text fields are trimmed.
                case "description": item.description = parser.nextText(); break;
                case "content:encoded": item.content = parser.nextText(); break;
                case "pubDate":
                    try {
                        item.date = rfc822.parse(parser.nextText().trim());
                    } catch (ParseException ignored) {
                        // an unreadable date leaves the item undated
                    }
                    break;
                case "media:thumbnail": item.thumbnail = parser.getAttributeValue(null, "url"); break;
                case "enclosure":
                case "media:content":
                    // The type comes from the type attribute, else from medium, so medium="image"
                    // also counts as image media. For example, a video/mp4 enclosure followed by
                    // an image/jpeg media:content keeps the video; in the other order, the video
                    // replaces the image. Any later media replaces an earlier one that has no
                    // type.
                    String type = parser.getAttributeValue(null, "type");
                    if (type == null) type = parser.getAttributeValue(null, "medium");
                    // Image media does not replace a video or audio one already found.
                    if (item.media == null || item.media.mimetype == null || item.media.mimetype.startsWith("image")) {
                        item.media = new Feed.Media();
                        item.media.url = parser.getAttributeValue(null, "url");
                        item.media.mimetype = type;
                    }
                    break;
            }
        }
        return feed;
    }
}
