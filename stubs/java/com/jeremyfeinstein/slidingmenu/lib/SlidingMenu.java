// Stand-in for SlidingMenu (not served): keeps which of content, menu or secondary menu is showing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
    private int showing;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void showContent(boolean animate) {
        // Only recorded; the library also scrolls the view there.
        showing = 0;
    }

    public void showMenu(boolean animate) {
        showing = 1;
    }

    public void showSecondaryMenu(boolean animate) {
        showing = 2;
    }
}
