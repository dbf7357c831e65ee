/*
 * Describes a navigation entry: two display titles, a tab type, and a hook that writes its
 * arguments into the Bundle the caller passes.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

import android.os.Bundle;

import com.bradanor.mobilemet.modules.application.controllers.TabController;

/**
 * A row of the navigation list.
 */
public interface NavTab {
    String getMenuTitle();

    String getTitle();

    TabController.TabType getType();

    void addToBundle(Bundle args);
}
