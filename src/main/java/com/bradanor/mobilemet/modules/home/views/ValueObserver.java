/*
 * LiveData observer that applies a single value to a target, chosen by mode. Mode 0 expects an
 * Integer and uses it as the layout height of the target View. Any other mode expects a Boolean:
 * it logs the value, then starts or destroys loader 0 of the TabletArticlesViewPager, which serves
 * as both the LoaderManager owner and the loader callbacks.
 */
package com.bradanor.mobilemet.modules.home.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;

import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

/**
 * Observer for a single observed value (not a Pair), dispatching on {@code mode}.
 */
public final class ValueObserver implements Observer {
    public final int mode;
    public final Object target;

    public ValueObserver(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        Object target = this.target;

        switch (mode) {
            case 0:
                View target0 = (View)target;
                int requestedHeight = (Integer)o;
                ViewGroup.LayoutParams lp = target0.getLayoutParams();
                lp.height = requestedHeight;
                // The params are set again so the view requests a new layout. Changing lp.height
                // alone does not relayout.
                target0.setLayoutParams(lp);
                break;

            default:
                TabletArticlesViewPager target1 = (TabletArticlesViewPager)target;
                boolean isAllow = (Boolean)o;
                Logger.dLog(
                        "FeedService2",
                        "allowUpdateFeedItems: " + isAllow,
                        ApplicationContextManager.getInstance().getAppContext()
                );
                if (isAllow) {
                    // initLoader reuses an existing loader with id 0 instead of restarting it, so
                    // repeated true values do not reload. False destroys the loader, so the next
                    // true creates a new one.
                    LoaderManager.getInstance(target1).initLoader(0, null, target1);
                } else {
                    LoaderManager.getInstance(target1).destroyLoader(0);
                }
        }
    }
}
