/*
 * Relays upload progress from the web connector into the upload service's notification, rebuilding
 * it under id 101 on every progress callback.
 */
package com.bradanor.mobilemet.services;

import androidx.core.app.NotificationCompat;

import com.bradanor.webapi.BaronWebConnector;

/**
 * Shows the bytes sent so far in the upload's progress notification (101); the total is not
 * known, so the bar stays indeterminate.
 */
public final class UploadProgressListener implements BaronWebConnector.ProgressListener {
    public final ImageUploadService service;
    public final NotificationCompat.Builder notification;

    public UploadProgressListener(ImageUploadService service, NotificationCompat.Builder notification) {
        this.service = service;
        this.notification = notification;
    }

    @Override
    public void onProgress(long sent, long total) {
        // Bytes become whole kibibytes by integer division, so 5000 bytes show as 4 and anything
        // under 1024 shows as 0.
        notification.setContentText(service.getString(com.bradanor.mobilemet.R.string.ugc_sent, sent / 1024));
        service.notificationManager.notify(101, notification.build());
    }
}
