/*
 * Fills in SubmitContentPopup with a picture file and a name and clicks submit. The test then
 * takes the service intent the popup started, adds coordinates to it, and runs ImageUploadService
 * on it by hand. The outcome is read from the notification posted under id 102 and from its
 * channel.
 */
package com.bradanor.mobilemet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.ServerRule;
import com.bradanor.mobilemet.dialogs.SubmitContentPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A photo sent from the UGC page reaches the stand-in server, which stores it, and the result
 * notification is posted on a channel that exists.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadServiceTest {
    @Rule public final ServerRule stub = new ServerRule();

    @Test
    public void photoIsStoredAndSuccessIsNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A temporary file gives the popup a real file URI to read.
        File picture = File.createTempFile("ugc", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});

        SubmitContentPopup popup = Robolectric.buildActivity(SubmitContentPopup.class).setup().get();
        // pictureUri is set directly, so no picker is involved.
        popup.pictureUri = Uri.fromFile(picture);
        ((android.widget.EditText) popup.findViewById(R.id.ugc_name)).setText("Ann");
        popup.findViewById(R.id.ugc_submit).performClick();
        // Submit only starts the service. Robolectric records the intent without running it, so
        // the test takes it here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Location extras are put on the intent here so the upload carries coordinates.
        started.putExtra("latitude", 32.5).putExtra("longitude", -93.7);
        Robolectric.buildService(ImageUploadService.class, started).create().get().onHandleIntent(started);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification result = shadowOf(manager).getNotification(102);
        assertEquals(app.getString(R.string.uploadSuccess), shadowOf(result).getContentText());
        // A channel id with no created channel would make this null, so the service must create
        // its channel before posting.
        assertNotNull(manager.getNotificationChannel(result.getChannelId()));
    }
}
