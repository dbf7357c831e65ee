/*
 * Decides how each tab type is shown on a phone: getDisplayClass names a Fragment class for tabs
 * shown in place, and getIntentFactory gives a factory for tabs opened outside that view. Either
 * one returns null for a type it does not handle. The other methods set up the action bar logo,
 * build the navigation adapter from a locked snapshot of the configured pages, open web pages in
 * WebViewActivity and supply the options menu resource.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.WebViewActivity;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;
import com.bradanor.mobilemet.fragments.AlertInboxFragment;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.fragments.MapboxViewFragment;
import com.bradanor.mobilemet.fragments.MediaView;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.home.fragments.TiledHomeFragment;
import com.bradanor.mobilemet.modules.home.interfaces.DisplayMode;
import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;
import com.bradanor.mobilemet.services.FeedService;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;
import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.bradanor.mobilemet.views.twitter.TabletTwitterView;
import com.bradanor.mobilemet.views.web.WebPageView;
import com.sybemex.forecastsdk.ui.locations.BSLocationsActivity;

import ui.tabs.NavTabAdapter;

public class PhoneDisplayMode implements DisplayMode {

    @Override
    public Class<? extends Fragment> getDisplayClass(TabController.TabType tabType, Context context) {
        // Tiles, RSS and RSS article tabs call FeedService.refresh before their class is returned,
        // so every lookup of these types has that side effect; the other cases only return a
        // class.
        switch (tabType) {
            case STD_TILES:
                FeedService.refresh(context);
                return TiledHomeFragment.class;
            case STD_ALERTS:
                return AlertInboxFragment.class;
            case STD_FORECAST:
                return ForecastViewFragment.class;
            case STD_MAP:
                return MapboxViewFragment.class;
            case STD_WEB:
                return WebPageView.class;
            case STD_MEDIA:
                return MediaView.class;
            case STD_TWITTER:
                return TabletTwitterView.class;
            case STD_RSS:
                FeedService.refresh(context);
                return TabletCategoriesView.class;
            case STD_RSS_ARTICLE:
                FeedService.refresh(context);
                return TabletArticlesViewPager.class;
        }
        // Reached by any tab type without a case above, such as STD_UGC, STD_EXTWEB or STD_SITES,
        // which getIntentFactory covers instead.
        return null;
    }

    @Override
    public TabIntentFactory getIntentFactory(TabController.TabType tabType) {
        // Both popup cases share PopupIntentFactory, which is parameterised by the activity class
        // to launch; every other type, including those that have a display class, gets null.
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
        ActionBar supportActionBar = activity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setLogo(R.drawable.logo);
        supportActionBar.setDisplayUseLogoEnabled(true);
    }

    @Override
    public NavItemAdapter<?> initNavItemAdapter(AppCompatActivity activity) {
        SybeMexApplication application = (SybeMexApplication) activity.getApplication();
        PageModel[] pages;
        // The size read and the toArray copy both happen while holding the config object's
        // monitor, so writers that lock the same object cannot change the list between them, which
        // would otherwise leave null slots or make toArray return a new array that is discarded
        // here.
        synchronized (application.config) {
            pages = new PageModel[application.config.pages.size()];
            application.config.pages.toArray(pages);
        }
        return new NavTabAdapter(activity, pages);
    }

    @Override
    public void showWebPage(AppCompatActivity activity, String url, String title, boolean webUgcAllowed) {
        // Starts a separate activity from an Intent built with the application context, passing
        // url, title and webUgcAllowed through.
        activity.startActivity(WebViewActivity.provideIntent(activity.getApplicationContext(), url, title, webUgcAllowed));
    }

    @Override
    public int getMenuID() {
        return R.menu.options;
    }


}
