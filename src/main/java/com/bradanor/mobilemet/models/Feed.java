/*
 * Holds one parsed feed as a list of items, plus the result of a conditional fetch. An item may
 * lack a guid, so getGuid derives a key from link and date, and getGuids collects those keys so
 * that callers can compare feeds. Pass the same date format every time, or keys made from dates
 * will not match.
 */
package com.bradanor.mobilemet.models;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One fetched RSS feed: its items in document order.
 */
public class Feed {
    public final List<Item> items = new ArrayList<>();

    /** The guids of all items, made as Item.getGuid makes them. */
    public Set<String> getGuids(SimpleDateFormat dateFormat) {
        // A set, so two items with the same derived key count once.
        Set<String> guids = new HashSet<>();
        for (Item item : items) guids.add(item.getGuid(dateFormat));
        return guids;
    }

    /**
     * Outcome of one fetch: code 1 failed, 2 not modified (304), 3 new content in feed; etag and
     * modified are the response's ETag and Last-Modified headers.
     */
    public static class LoadResult {
        public final int code;
        public final Feed feed;
        public final String etag;
        public final String modified;

        public LoadResult(int code, Feed feed, String etag, String modified) {
            this.code = code;
            this.feed = feed;
            this.etag = etag;
            this.modified = modified;
        }
    }

    public static class Media {
        public String url;
        public String mimetype;
    }

    public static class Item {
        public String guid;
        public String url;
        public String author;
        public Date date;
        public Media media;
        public String thumbnail;
        public String title;
        public String content;
        public String description;

        /** The item's guid; an item without one is known by its link and date. */
        public String getGuid(SimpleDateFormat dateFormat) {
            if (guid != null) return guid;
            // With url U and a date, the key is U, a space and the formatted date; with no date it
            // is U alone. With neither, string concatenation yields "null".
            return url + (date != null ? " " + dateFormat.format(date) : "");
        }

        /** The thumbnail, else the url of image media. */
        public String getThumbnail() {
            // Media counts only when its mimetype starts with "image", so an audio or video
            // enclosure never becomes the thumbnail. A thumbnail that is set always wins.
            if (thumbnail == null && media != null && media.mimetype != null && media.mimetype.startsWith("image"))
                return media.url;
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        /** The full content, else the description. */
        public String getContent() {
            return content != null ? content : description;
        }

        public String getDescription() {
            return description;
        }
    }
}
