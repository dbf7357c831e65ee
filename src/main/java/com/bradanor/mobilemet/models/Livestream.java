/*
 * Plain data holders for a livestream listing. Livestream carries a title, identifier, timestamp
 * and a list of LivestreamItem entries. Each item carries stream and ad tag strings, descriptive
 * text, canonical links, publish and update strings, and a distribution list. Fields are public
 * and also have getters and setters, so either route changes the same value. Only LivestreamItem
 * is Serializable, and both classes build debug strings in toString.
 */
package com.bradanor.mobilemet.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class Livestream {
    public String title;
    public String identifier;
    public long timestamp;

    /**
     * Declared as a raw List while the accessors use List<LivestreamItem>, so anything assigned
     * straight to this public field is not type-checked until an element is read as a
     * LivestreamItem.
     */
    public List items;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<LivestreamItem> getItems() {
        return items;
    }

    public void setItems(List<LivestreamItem> items) {
        this.items = items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * TextUtils.join iterates items and calls toString on each element, so items must be non-null
     * here. Output looks like "Livestream@1b2c3d[ title = News, id = 7, stamp = 0, items:
     * LivestreamItem{...}, LivestreamItem{...} ]".
     */
    @NonNull
    @Override
    public String toString() { return super.toString() + "[ title = " + title + ", id = " + identifier + ", stamp = " + timestamp + ", items: " + TextUtils.join(", ", items) + " ]"; }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
     * removing fields changes it.
     */
    public static class LivestreamItem implements Serializable {
        public String title;
        public String id;
        public String url;
        public String daiAssetKey;
        public String adTagMidRoll;
        public String adTagPreRoll;
        public String image;
        public String description;
        public String canonicalWebsite;
        public String canonicalUrl;
        /**
         * Held as raw strings; no date parsing or format check happens here.
         */
        public String published;
        public String updated;
        public String streamSource;
        public String streamClass;
        /**
         * Kept as given; the getter and setter pass the same list reference through.
         */
        public List<String> distribution;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDaiAssetKey() {
            return daiAssetKey;
        }

        public void setDaiAssetKey(String daiAssetKey) {
            this.daiAssetKey = daiAssetKey;
        }

        public String getAdTagMidRoll() {
            return adTagMidRoll;
        }

        public void setAdTagMidRoll(String adTagMidRoll) {
            this.adTagMidRoll = adTagMidRoll;
        }

        public String getAdTagPreRoll() {
            return adTagPreRoll;
        }

        public void setAdTagPreRoll(String adTagPreRoll) {
            this.adTagPreRoll = adTagPreRoll;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCanonicalWebsite() {
            return canonicalWebsite;
        }

        public void setCanonicalWebsite(String canonicalWebsite) {
            this.canonicalWebsite = canonicalWebsite;
        }

        public String getCanonicalUrl() {
            return canonicalUrl;
        }

        public void setCanonicalUrl(String canonicalUrl) {
            this.canonicalUrl = canonicalUrl;
        }

        public String getPublished() {
            return published;
        }

        public void setPublished(String published) {
            this.published = published;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public String getStreamSource() {
            return streamSource;
        }

        public void setStreamSource(String streamSource) {
            this.streamSource = streamSource;
        }

        public String getStreamClass() {
            return streamClass;
        }

        public void setStreamClass(String streamClass) {
            this.streamClass = streamClass;
        }

        public List<String> getDistribution() {
            return distribution;
        }

        public void setDistribution(List<String> distribution) {
            this.distribution = distribution;
        }

        @Override
        public String toString() {
            // Each string field is wrapped in single quotes, and a null prints as 'null'. The
            // distribution list is printed through its own toString without quotes, for example
            // distribution=[web, app].
            return "LivestreamItem{" +
                    "title='" + title + '\'' +
                    ", id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", daiAssetKey='" + daiAssetKey + '\'' +
                    ", adTagMidRoll='" + adTagMidRoll + '\'' +
                    ", adTagPreRoll='" + adTagPreRoll + '\'' +
                    ", image='" + image + '\'' +
                    ", description='" + description + '\'' +
                    ", canonicalWebsite='" + canonicalWebsite + '\'' +
                    ", canonicalUrl='" + canonicalUrl + '\'' +
                    ", published='" + published + '\'' +
                    ", updated='" + updated + '\'' +
                    ", streamSource='" + streamSource + '\'' +
                    ", streamClass='" + streamClass + '\'' +
                    ", distribution=" + distribution +
                    '}';
        }
    }
}
