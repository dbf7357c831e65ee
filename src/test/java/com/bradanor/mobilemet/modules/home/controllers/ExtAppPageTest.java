/*
 * Selecting the Maps page, an external-app page, starts a store VIEW intent for the Maps package
 * when that app is not installed. The intent is read from the activity's queue of started
 * activities.
 */
package com.bradanor.mobilemet.modules.home.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtAppPageTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void anExternalAppPageOpensTheStoreWhenTheAppIsMissing() throws Exception {
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        activity.navItemAdapter.onPageSelected("Maps", TabController.TabType.STD_EXTWEB);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.apps.maps", store.getDataString());
    }
}
