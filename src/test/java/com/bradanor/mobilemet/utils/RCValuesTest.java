/*
 * Configures RCValues by hand with a views-based interstitial rule, marks an interstitial as
 * loading, and starts the load timer before any view. It then counts how many of four page views
 * go on at once. Advancing the main looper lets that timer release the view that is waiting.
 */
package com.bradanor.mobilemet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.modules.config.models.InterstitialConfigModel;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * With a views-based interstitial rule of 3, three page views go on at once, the fourth waits for
 * an interstitial, which the ad stand-in never fills, so the page then goes on without one. Kept
 * out of the test build (pom testExcludes) until SybeMexApplication compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class RCValuesTest {

    @Test
    public void interstitialIsAskedForAfterThreeViews() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RCValues values = new RCValues();
        values.interstitialConfig = new InterstitialConfigModel(JsonParser.parseString("{\"type\":\"views\",\"frequencyValue\":3,\"adUnit\":\"unit\"}").getAsJsonObject());
        values.forceInterstitial = false;
        // With forceInterstitial off and a load in progress, the fourth view waits on the load
        // instead of going on at once.
        values.interstitialLoading = true;
        values.startLoadTimer(activity);
        int[] shown = {0};
        // Each call adds one to the count when its view goes on. After four calls the count is 3.
        for (int view = 0; view < 4; view++) values.showInterAd(activity, 100, () -> shown[0]++);
        assertEquals(3, shown[0]);

        // One second of looper time lets the timer fire, which clears interstitialLoading and runs
        // the held callback, raising the count to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(values.interstitialLoading);
        assertEquals(4, shown[0]);
    }
}
