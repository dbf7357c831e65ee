package com.bradanor.mobilemet.modules.home.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bradanor.mobilemet.AppStart;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.webapi.HostOverride;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExtAppPageTest {
    private StubServer server;

    @After
    public void stopServer() {
        System.clearProperty(HostOverride.PROPERTY);
        server.stop();
    }

    @Test
    public void anExternalAppPageOpensTheStoreWhenTheAppIsMissing() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
        MobileMetActivity activity = (MobileMetActivity) AppStart.run(true);
        activity.navItemAdapter.onPageSelected("Maps", TabController.TabType.STD_EXTWEB);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.google.android.apps.maps", store.getDataString());
    }
}
