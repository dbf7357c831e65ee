/*
 * Starts or tears down loader 0 on the categories view depending on a Boolean flag.
 */
package com.bradanor.mobilemet.views.rss

import androidx.loader.app.LoaderManager

class LoaderToggleAction(private val categoriesView: TabletCategoriesView
): (Boolean) -> Unit {
    override fun invoke(isAboveScreenshots: Boolean) {
        if(isAboveScreenshots) {
            // The view serves as both the loader's owner and its callbacks.
            LoaderManager.getInstance(categoriesView).initLoader(0, null, categoriesView)
        } else {
            LoaderManager.getInstance(categoriesView).destroyLoader(0)
        }
    }
}
