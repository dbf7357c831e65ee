/*
 * Decides how each tab type is shown on a tablet, under the same contract as PhoneDisplayMode: a
 * Fragment class for in-place tabs, an intent factory for tabs opened elsewhere, and null for
 * types not handled. Here alerts map to BSForecastFragment and RSS articles to RSSArticleView, and
 * there is no media case. init also turns off the dialog wrapper's full-screen preference, and web
 * pages open in a dialog rather than a new activity.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;
import com.bradanor.mobilemet.modules.home.utils.DialogFactory;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.views.RSSArticleView;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.sybemex.forecastsdk.core.DialogWrapper;
import com.sybemex.forecastsdk.ui.forecast.BSForecastFragment;
import com.sybemex.forecastsdk.ui.locations.BSLocationsActivity;

import ui.tabs.NavTabAdapter;

public class TabletDisplayMode implements DisplayMode {


    @Override
    public Class<? extends Fragment> getDisplayClass(TabController.TabType tabType, Context context) {
        // As on phones, tiles, RSS and RSS article lookups call FeedService.refresh before
        // returning, so each lookup of those types triggers it.
        switch (tabType) {
            case STD_TILES:
                FeedService.refresh(context);
                return TiledHomeFragment.class;
            case STD_RSS:
                FeedService.refresh(context);
                return TabletCategoriesView.class;
            case STD_ALERTS:
                return BSForecastFragment.class;
            case STD_FORECAST:
                return ForecastViewFragment.class;
            case STD_MAP:
                return MapboxViewFragment.class;
            case STD_WEB:
                return WebPageView.class;
            case STD_TWITTER:
                return TabletTwitterView.class;
            case STD_RSS_ARTICLE:
                FeedService.refresh(context);
                return RSSArticleView.class;
        }
        // Reached for STD_MEDIA as well as the popup types, because no case here covers it.
        return null;
    }

    @Override
    public TabIntentFactory getIntentFactory(TabController.TabType tabType) {
        switch (tabType) {
            case STD_UGC:
                return new PopupIntentFactory<>(SubmitContentPopup.class);
            case STD_EXTWEB:
                return new ExternalBrowserIntentFactory();
            case STD_SITES:
                return new PopupIntentFactory<>(BSLocationsActivity.class);
        }
        return null;
    }

    @Override
    public void init(AppCompatActivity activity) {
        // A static call that is not tied to this activity, so the preference applies to dialogs
        // shown through DialogWrapper from here on.
        DialogWrapper.setFullScreenPreferred(false);

        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setLogo(R.drawable.logo);
        // Logo and icon get the same drawable; with setDisplayUseLogoEnabled(true) below, the logo
        // is the one displayed.
        supportActionBar.setIcon(R.drawable.logo);
        supportActionBar.setDisplayUseLogoEnabled(true);
    }

    @Override
    public NavItemAdapter<?> initNavItemAdapter(AppCompatActivity activity) {
        SybeMexApplication application = (SybeMexApplication) activity.getApplication();
        PageModel[] pages;
        // Same snapshot as on phones: the size read and the copy happen under the config lock, so
        // the array reflects a single state of the list.
        synchronized (application.config) {
            pages = new PageModel[application.config.pages.size()];
            application.config.pages.toArray(pages);
        }
        return new NavTabAdapter(activity, pages);
    }

    @Override
    public void showWebPage(AppCompatActivity activity, String url, String title, boolean webUgcAllowed) {
        // Shows the page in a dialog built by DialogFactory over the current activity instead of
        // starting a new one.
        DialogFactory.showWebViewDialog(url, title, activity);
    }

    @Override
    public int getMenuID() {
        return R.menu.tablet_options;
    }

}
