/*
 * Parses one page of the UI configuration into a NavTab with a tab type, a title, a menu title and
 * ad units decoded by Gson. fromJson picks the subclass, first by whether a "package" key is
 * present, then by the mapped tab type. Subclasses add their own fields and extend addToBundle to
 * pass more fragment arguments.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

import android.os.Bundle;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of the UI configuration: its tab type, titles and ad units. fromJson picks the subclass
 * the page type needs.
 */
public class PageModel implements NavTab {
    public final TabController.TabType type;
    public final String title;
    public final String menu_title;
    public final List<BSAdInfo> ad_list = new ArrayList<>();

    public PageModel(JsonObject json) {
        type = tabType(json.get("type").getAsString());
        title = json.get("title").getAsString();
        // The menu falls back to the page title when no separate menu title is given.
        menu_title = json.has("menu_title") ? json.get("menu_title").getAsString() : title;
        if (json.has("ad_list")) {
            Gson gson = new Gson();
            for (JsonElement ad : json.getAsJsonArray("ad_list")) ad_list.add(gson.fromJson(ad, BSAdInfo.class));
        }
    }

    public static PageModel fromJson(JsonObject json, Map<String, FeedConfigModel> feeds) {
        // Checked before the type, so any page with a "package" key becomes an external-app page,
        // whatever its type says.
        if (json.has("package")) return new ExtAppPageModel(json);
        switch (tabType(json.get("type").getAsString())) {
            case STD_WEB:
            case STD_EXTWEB:
            case STD_TWITTER:
                return new WebPageModel(json);
            case STD_MEDIA:
                return new MediaPageModel(json);
            case STD_RSS:
                return new CategoriesPageModel(json, feeds);
            case STD_RSS_ARTICLE:
                return new RSSArticlePageModel(json, feeds);
            case STD_TILES:
                return new HomePageModel(json, feeds);
            // Types with no extra fields, such as STD_MAP or STD_ALERTS, use the base model.
            default:
                return new PageModel(json);
        }
    }

    /**
     * The tab of a page type: "home" is the tile page, "categories" the news page, "extapp" opens
     * another app; other types name their tab ("map" is STD_MAP).
     */
    public static TabController.TabType tabType(String type) {
        switch (type) {
            case "home":
                return TabController.TabType.STD_TILES;
            case "categories":
                return TabController.TabType.STD_RSS;
            case "article":
                return TabController.TabType.STD_RSS_ARTICLE;
            case "extapp":
                return TabController.TabType.STD_EXTWEB;
            default:
                // "map" becomes STD_MAP and "ugc" becomes STD_UGC. A type with no matching
                // constant throws IllegalArgumentException and stops the page from parsing.
                // Locale.US keeps upper-casing the same on devices whose default locale, Turkish
                // for example, maps "i" differently.
                return TabController.TabType.valueOf("STD_" + type.toUpperCase(java.util.Locale.US));
        }
    }

    @Override
    public String getMenuTitle() {
        return menu_title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public TabController.TabType getType() {
        return type;
    }

    @Override
    public void addToBundle(Bundle args) {
        // Only the title is passed here; CategoriesPageModel calls this and then adds its "feed"
        // id.
        args.putString("title", title);
    }
}
