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
        type = TabController.TabType.valueOf(json.get("type").getAsString());
        title = json.get("title").getAsString();
        menu_title = json.has("menu_title") ? json.get("menu_title").getAsString() : title;
        if (json.has("ad_list")) {
            Gson gson = new Gson();
            for (JsonElement ad : json.getAsJsonArray("ad_list")) ad_list.add(gson.fromJson(ad, BSAdInfo.class));
        }
    }

    public static PageModel fromJson(JsonObject json, Map<String, FeedConfigModel> feeds) {
        switch (TabController.TabType.valueOf(json.get("type").getAsString())) {
            case STD_WEB:
            case STD_EXTWEB:
                return new WebPageModel(json);
            case STD_MEDIA:
                return new MediaPageModel(json);
            case STD_RSS:
                return new CategoriesPageModel(json, feeds);
            case STD_RSS_ARTICLE:
                return new RSSArticlePageModel(json, feeds);
            default:
                return json.has("package") ? new ExtAppPageModel(json) : new PageModel(json);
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
        args.putString("title", title);
    }
}
