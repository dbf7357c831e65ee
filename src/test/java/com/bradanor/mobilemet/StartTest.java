package com.bradanor.mobilemet;

import static org.junit.Assert.assertEquals;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.views.NoInternetActivity;
import com.bradanor.webapi.HostOverride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HostOverride.PROPERTY);
    }

    @Test
    public void theStartReachesTheMainScreen() throws Exception {
        assertEquals(MobileMetActivity.class, AppStart.run(true).getClass());
    }

    @Test
    public void withoutNetworkTheStartShowsNoInternet() throws Exception {
        assertEquals(NoInternetActivity.class, AppStart.run(false).getClass());
    }
}
