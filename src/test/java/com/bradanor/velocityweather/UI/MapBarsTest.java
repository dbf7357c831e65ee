/*
 * Robolectric tests of LegendsBarView under a plain Application, so the app's own startup code
 * does not run. The first test registers a key with the server rule, points SDKConfiguration at
 * it, and checks that an added legend fills a page with entries and that removing the legend hides
 * the pager. The second test checks that a legend added before the view is attached still shows.
 */
package com.bradanor.velocityweather.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.bradanor.mobilemet.ServerRule;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBarView;
import com.bradanor.velocityweather.UI.LegendsBar.View.LegendSinglePageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The map page's legends bar, as the map page drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapBarsTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void theLegendShowsTheProductsColours() throws Exception {
        // The same key and secret are registered on the server and in SDKConfiguration, so the
        // legend request is accepted.
        stub.server.addKey("legend-key", "legend-secret");
        SDKConfiguration.setSharedAccessKeyAndSecret("legend-key", "legend-secret");
        SDKConfiguration.setAPIHosts(Collections.singletonList("https://adn.velocityweather.com/v1/"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegendsBarView legendsView = new LegendsBarView(activity);
        activity.setContentView(legendsView);

        legendsView.getLegendsBar().addLegend("Radar", "C39-0x0302-0", "Standard-Mercator");
        assertEquals(View.VISIBLE, legendsView.pager.getVisibility());
        // instantiateItem builds the first page directly instead of waiting for the pager to lay
        // it out.
        LegendSinglePageView page = (LegendSinglePageView) legendsView.pagerAdapter.instantiateItem(legendsView.pager, 0);
        LinearLayout entries = page.entriesLayout;
        // Polls up to 1000 times, about ten seconds at 10 ms each, idling the main looper so the
        // fetched legend can be posted to the page.
        for (int i = 0; i < 1000 && entries.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Radar", page.titleText.getText().toString());
        // The test expects exactly five colour entries for this product.
        assertEquals(5, entries.getChildCount());

        legendsView.getLegendsBar().removeLegend("C39-0x0302-0");
        // Written as assertFalse rather than a single expected value, so either GONE or INVISIBLE
        // passes.
        assertFalse(legendsView.pager.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLegendAddedBeforeTheBarIsAttachedShowsOnceItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LegendsBarView legendsView = new LegendsBarView(activity);
        // The legend is added before setContentView attaches the view; the pager must still be
        // visible with one page afterwards.
        legendsView.getLegendsBar().addLegend("Radar", "C39-0x0302-0", "Standard-Mercator");
        activity.setContentView(legendsView);
        assertEquals(View.VISIBLE, legendsView.pager.getVisibility());
        assertEquals(1, legendsView.pagerAdapter.getCount());
    }
}
