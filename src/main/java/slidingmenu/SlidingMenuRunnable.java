/*
 * Runnable that puts a sliding menu into one of three states chosen at construction.
 */
package slidingmenu;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

public final class SlidingMenuRunnable implements Runnable {
    public final SlidingActivityHelper helper;
    /**
     * When false, secondary is ignored and the content is shown instead.
     */
    public final boolean openMenu;
    public final boolean secondary;

    public SlidingMenuRunnable(SlidingActivityHelper slidingActivityHelper, boolean z, boolean z2) {
        this.helper = slidingActivityHelper;
        this.openMenu = z;
        this.secondary = z2;
    }

    @Override
    public final void run() {
        // openMenu true with secondary true shows the secondary menu, openMenu true with secondary
        // false shows the primary menu, and openMenu false shows the content.
        boolean z = this.openMenu;
        SlidingActivityHelper slidingActivityHelper = this.helper;
        if (z) {
            boolean z2 = this.secondary;
            if (z2) {
                // Each show call receives false.
                slidingActivityHelper.mSlidingMenu.showSecondaryMenu(false);
                return;
            } else {
                slidingActivityHelper.mSlidingMenu.showMenu(false);
                return;
            }
        }
        slidingActivityHelper.mSlidingMenu.showContent(false);
    }
}
