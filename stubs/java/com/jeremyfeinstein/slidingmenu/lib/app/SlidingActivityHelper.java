// Stand-in for SlidingMenu (not served): holds an activity's sliding menu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
    public SlidingMenu mSlidingMenu;

    public SlidingActivityHelper(Activity activity) {
        mSlidingMenu = new SlidingMenu(activity);
    }
}
