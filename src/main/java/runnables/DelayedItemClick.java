/*
 * Stores a row, its list view and a redirect flag. When run, it marks the row as the adapter's
 * playing holder, runs the row's mute-button step, and opens the video only for a redirected tap.
 */
package runnables;


import com.bradanor.mobilemet.views.rss.MuteButtonRunnable;
import com.bradanor.mobilemet.views.rss.NewsHolder;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;

/**
 * The second half of a tap on a video row, run once the player is attached to the row: the row
 * becomes the playing one; an automatic (redirected) open goes on to the video screen.
 */
public final class DelayedItemClick implements Runnable {
    private final boolean redirected;
    private final TabletCategoriesView view;
    private final NewsHolder holder;

    public DelayedItemClick(boolean redirected, TabletCategoriesView view, NewsHolder holder) {
        this.redirected = redirected;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void run() {
        view.getAdapter().currentPlayingHolder = holder;
        new MuteButtonRunnable(holder, 0).run();
        // A tap that was not redirected stops after the mute step and opens nothing.
        if (redirected) holder.openVideo(false, true);
    }
}
