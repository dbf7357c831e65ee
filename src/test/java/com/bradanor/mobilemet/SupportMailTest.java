package com.bradanor.mobilemet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The support mail carries the push token, which Util.emailSupport gets through DelegatingListener
 * kind 1. Kept out of the test build (pom testExcludes) until Util compiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportMailTest {

    @Test
    public void mailCarriesTheToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseApp.initializeApp(activity);

        Util.emailSupport(activity, true, "Help");

        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        while (!token.isComplete()) Thread.sleep(10);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Push ID: " + token.getResult()));
    }
}
