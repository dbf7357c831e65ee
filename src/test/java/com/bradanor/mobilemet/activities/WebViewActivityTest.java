/*
 * Checks that the web view activity routes its URL through the host override property: the page
 * URL's scheme is dropped and the rest is appended after the override's address. It also checks
 * that the given title becomes the activity title. The property is cleared after each test.
 */
package com.bradanor.mobilemet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bradanor.mobilemet.views.web.TabletWebView;
import com.bradanor.webapi.HostOverride;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {
    @After
    public void tearDown() {
        System.clearProperty(HostOverride.PROPERTY);
    }

    @Test
    public void loadsItsUrlThroughTheServerSetting() {
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:9");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.provideIntent(
                RuntimeEnvironment.getApplication(), "https://news.example/page?a=1", "Radar", false)).setup().get();
        // Takes the page as the first fragment in the activity's fragment manager, so this relies
        // on the activity adding it first.
        TabletWebView page = (TabletWebView) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("http://127.0.0.1:9/news.example/page?a=1", shadowOf(page.webview).getLastLoadedUrl());
        assertEquals("Radar", activity.getTitle().toString());
    }
}
