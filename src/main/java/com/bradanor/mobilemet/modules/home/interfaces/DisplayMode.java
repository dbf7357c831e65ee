/*
 * MobileMetActivity calls init and then initNavItemAdapter in onCreate, getMenuID when the options
 * menu is built, and showWebPage for about entries that carry a URL.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;

/**
 * What differs between the phone and the tablet layout of the main screen.
 */
public interface DisplayMode {
    Class<? extends Fragment> getDisplayClass(TabController.TabType tabType, Context context);

    TabIntentFactory getIntentFactory(TabController.TabType tabType);

    void init(AppCompatActivity activity);

    /**
     * The activity sets the returned adapter's delegate to itself.
     */
    NavItemAdapter<?> initNavItemAdapter(AppCompatActivity activity);

    void showWebPage(AppCompatActivity activity, String url, String title, boolean webUgcAllowed);

    /**
     * The menu resource inflated in onCreateOptionsMenu; it must contain menu_about with a
     * submenu.
     */
    int getMenuID();
}
