/*
 * Resolves the page's feed ids through the shared feed map. It passes the _id of the selected sub
 * tab's feed on in the fragment arguments.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import android.os.Bundle;

import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of news categories, one feed each.
 */
public class CategoriesPageModel extends PageModel {
    public final List<FeedConfigModel> feeds = new ArrayList<>();

    public CategoriesPageModel(JsonObject json, Map<String, FeedConfigModel> feedMap) {
        super(json);
        // An id missing from feedMap adds null, so the list can hold null entries. It keeps the
        // ids' order, which is the order of the sub tabs.
        for (JsonElement id : json.getAsJsonArray("feeds")) feeds.add(feedMap.get(id.getAsString()));
    }

    /** The grid shows one feed: the one of the page's sub tab. */
    @Override
    public void addToBundle(Bundle args) {
        super.addToBundle(args);
        int tab = args.getInt(ApplicationRouter.SUB_TAB_PAGE);
        // With tab 1 and two feeds, the second feed's _id is passed. An index past the end adds no
        // "feed" key, and a missing SUB_TAB_PAGE reads as 0.
        if (tab < feeds.size()) args.putLong("feed", feeds.get(tab)._id);
    }

    public boolean hasFeed(FeedConfigModel feed) {
        return feeds.contains(feed);
    }

    public FeedConfigModel getFeed(long id) {
        for (FeedConfigModel feed : feeds) {
            if (feed._id == id) return feed;
        }
        return null;
    }
}
