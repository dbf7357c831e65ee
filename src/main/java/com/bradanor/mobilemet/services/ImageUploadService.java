/*
 * Uploads one picture per start intent to the UGC server and reports the outcome as a
 * notification. onHandleIntent creates the notification channel on Android O and later, goes
 * foreground with an indeterminate progress notification, and hands the same builder to
 * uploadImage. uploadImage turns the intent extras into an UploadInfo, fills in device coordinates
 * when none were sent, and calls doUploadTransaction, which streams the picture as a POST request.
 * onCreate registers a device-change listener with the device manager, and onDestroy removes it.
 * The success and failure notifications share one id, so the latest replaces the earlier one.
 */
package com.bradanor.mobilemet.services;

import static com.bradanor.webapi.BaronWebConnector.Method.POST;
import static com.bradanor.webapi.BaronWebConnector.TargetServer.UGC;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.v4.media.CallbackDispatcher;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.NotificationChannels;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.fragments.DeviceChangeCallback;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.webapi.BaronTextProducts.UploadInfo;
import com.bradanor.webapi.BaronTextProducts.UploadResult;
import com.bradanor.webapi.BaronWebConnector;
import com.bradanor.webapi.BaronWebConnector.RequestFailedException;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImageUploadService extends IntentService
{
    private List<Messenger> listeners = new LinkedList<>();

    /**
     * Supplies the device location when the intent carries none; built in onCreate.
     */
    public CallbackDispatcher locationHelper;
    public BSDeviceManager deviceManager;
    public BaronWebConnector webConnector;
    public SybeMexApplication application;
    public final String  notificationChannelId = "imageuploadchannelid";
    public final String  notificationChannelName = "My Background Service";

    /**
     * Set in onHandleIntent before uploadImage runs; both show methods call notify on it.
     */
    public NotificationManager notificationManager = null;

    private Handler handler = new Handler();

    public ImageUploadService()
    {
        super("ImageUploadService");
    }

    /**
     * Content URIs ask the content resolver. File URIs map the lowercased extension and default to
     * image/png. Any other scheme is sent as image/jpeg. Example: the file path /x/Photo.JPG gives
     * the extension "jpg", which MimeTypeMap looks up. A content URI can still yield null when the
     * resolver knows no type.
     */
    public final String getMimeType(Uri uri)
    {
        String mimeType = null;

        String scheme = uri.getScheme();

        if(scheme.equals(ContentResolver.SCHEME_CONTENT))
        {
            ContentResolver cr = this.getContentResolver();
            mimeType = cr.getType(uri);
        } else if(scheme.equals(ContentResolver.SCHEME_FILE))
        {
            String fileName = uri.getPath().toLowerCase();
            int dotIndex = fileName.lastIndexOf('.');
            mimeType = null;

            if(dotIndex != -1)
            {
                String fileExtension = fileName.substring(dotIndex + 1);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            }

            if(mimeType == null)
            {
                mimeType = "image/png";
            }
        } else
        {
            mimeType = "image/jpeg";
        }

        return mimeType;
    }

    /**
     * Opens the landing page with the uploadFailed string id as its popup message. Id 102 differs
     * from the foreground id 101, so this notification stays after stopForeground(true) removes
     * the progress one, and it replaces any earlier result notification.
     */
    public final void showUploadFailedNotification()
    {
        Intent intent = new Intent(this, LandingPageActivity.class);
        intent.putExtra("requestedPopupMessage", R.string.uploadFailed);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int flags = 0;
        // FLAG_IMMUTABLE exists from API 23; older versions get no flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, flags);
        // setChannelId overrides the channel passed to the builder, so the notification goes to
        // the channel created in onHandleIntent.
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "channel-baron-imageUpload")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Upload failed")
                .setChannelId(notificationChannelId)
                .setContentIntent(activity).setAutoCancel(true)
                .setSmallIcon(android.R.drawable.ic_delete)
                .build();

        notificationManager.notify(102, notification);
    }

    /**
     * Works like the failure notification but carries no popup extra, and it uses the same id 102.
     */
    public final void showUploadSuccessNotification()
    {
        Intent intent = new Intent(this, LandingPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int flags = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, flags);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "channel-baron-imageUpload")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.uploadSuccess))
                .setChannelId(notificationChannelId)
                .setContentIntent(activity).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_cab_done_holo_dark)
                .build();


        notificationManager.notify(102, notification);
    }

    /**
     * A RequestFailedException is rethrown after an invalid access key is reset, so the caller
     * reports the failure.
     */
    public void doUploadTransaction(String bucket, UploadInfo info, Uri pictureUri, NotificationCompat.Builder notification) throws IOException
    {
        // The stream made from this descriptor is closed in the finally block, on success and on
        // every exception.
        AssetFileDescriptor fd = this.getContentResolver().openAssetFileDescriptor(pictureUri, "r");
        FileInputStream stream = fd.createInputStream();

        try
        {
            // The bucket from the intent becomes the last path segment; for example, bucket
            // "storm" posts to ugc/upload/storm on the UGC server.
            String path = "ugc/upload/" + bucket;
            BaronWebConnector.Request request = new BaronWebConnector.Request(path);
            request.setServer(UGC);
            request.setParams(info);
            request.setContentType(getMimeType(pictureUri));
            request.setStream(stream);
            request.setMethod(POST);
            request.setFailOnErrorCode(true);

            // The listener gets this service and the foreground notification's builder.
            UploadProgressListener listener = new UploadProgressListener(ImageUploadService.this, notification);
            request.setProgressListener(listener);

            UploadResult result = webConnector.fetchJson(request, UploadResult.class);

            try
            {
                // Reading the nested URL checks the whole response shape. A null at any level
                // raises NullPointerException, which is turned into an IOException so that
                // uploadImage shows the failure notification.
                Logger.iLog("BaronWx:ImgUpload", "Upload complete: " + result.object.content.original.url, getApplicationContext());
            } catch(NullPointerException ex)
            {
                throw new IOException("Invalid response from server");
            }

        } catch(RequestFailedException rFE)
        {
            if(rFE.invalidAccessKey())
            {
                application.resetAccessKey(rFE.getAccessKey());
            }
            throw rFE;
        }
        finally
        {
            stream.close();
        }
    }

    public final void uploadImage(final Intent intent, NotificationCompat.Builder notification)
    {
        // Expects the extras uri, name, email, desc, bucket, latitude and longitude. Missing
        // doubles read as 0.0, so absent coordinates and a sent point of exactly 0, 0 are treated
        // the same.
        Bundle extras = intent.getExtras();

        Uri pictureUri = (Uri)extras.get("uri");
        String authorName = extras.getString("name");
        String email = extras.getString("email");
        String comment = extras.getString("desc");
        String bucket = extras.getString("bucket");
        double latitude = extras.getDouble("latitude");
        double longitude = extras.getDouble("longitude");

        UploadInfo info = new UploadInfo();
        info.text = comment;
        info.author = new UploadInfo.Author(authorName, email);

        if(latitude == 0 && longitude == 0)
        {
            // No location was provided, so we get our own and send it along
            try {

                // Can block until interrupted. A null result means the upload goes out without
                // coordinates.
                Location location = locationHelper.awaitDeviceLocation();
                if (location != null) {
                    double longitude1 = location.getLongitude();
                    double latitude1 = location.getLatitude();
                    // Coordinates are stored longitude first, then latitude, the same order the
                    // branch using the extras follows.
                    info.coordinates = new double[]{longitude1, latitude1};
                } else {
                    Logger.eLog("BaronWx:ImgUpload", "Cannot get device location", getApplicationContext());
                }
            } catch(InterruptedException ex)
            {
                Logger.eLog("BaronWx:ImgUpload", "Interrupted during upload", ex, getApplicationContext());
                showUploadFailedNotification();
                return;
            }
        } else
        {
            // We already have the location loaded in the extras
            info.coordinates = new double[]{longitude, latitude};
        }

        // The success notification is shown only when the transaction returns. Any IOException,
        // including an invalid server response, shows the failure notification instead.
        try
        {
            doUploadTransaction(bucket, info, pictureUri, notification);
            showUploadSuccessNotification();
        } catch(IOException ex)
        {
            Logger.eLog("BaronWx:ImgUpload", "Failed to upload picture", ex, getApplicationContext());
            showUploadFailedNotification();
        }
    }

    /**
     * Gets the application, the device manager and the application's web connector. It then builds
     * the location helper from the device manager's current valid, user-enabled location and
     * registers the helper's device listener for the life of the service.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        this.application = SybeMexApplication.getInstance();
        this.deviceManager = BSDeviceManager.getInstance();

        this.webConnector = application.getBaronWebConnector();

        locationHelper = new CallbackDispatcher(deviceManager.getValidAndUserEnabledDeviceLocation());
        // The location helper's device listener is created on first use.
        if (locationHelper.deviceListener == null)
            locationHelper.deviceListener = new DeviceChangeCallback(locationHelper, 1);
        deviceManager.addDeviceChangeListener(locationHelper.deviceListener);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (locationHelper.deviceListener == null)
            locationHelper.deviceListener = new DeviceChangeCallback(locationHelper, 1);
        // Removes the same listener object that onCreate registered; the null check only matters
        // if it was cleared in between.
        deviceManager.removeDeviceChangeListener(locationHelper.deviceListener);
    }

    @Override
    public void onHandleIntent(final Intent intent)
    {

        // Notification channels exist from API 26. Creating a channel with an existing id does not
        // add a second one, so this can run on every intent.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManagerC =(NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    // The id of the channel.
            String id = notificationChannelId;
    // The user-visible name of the channel.
            String name = notificationChannelName;

    // Create the notification channel.
            compat.ChannelCompat.prepare();
            NotificationChannel notificationChannel = NotificationChannels.create(id, name);
            NotificationChannels.disableVibration(notificationChannel);
            NotificationChannels.enableLights(notificationChannel);
            notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.ledColor));

            notificationManagerC.createNotificationChannel(notificationChannel);
        }

        // Must be set before uploadImage, because the show methods use it.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), "channel-baron-imageUpload");

        // With indeterminate set, the max of 20 and progress of 0 are not shown as a bar position.
        Notification progressNotification = notification.setContentTitle(getString(R.string.app_name))
                .setContentText("Uploading image")
                .setChannelId(notificationChannelId)
                .setSmallIcon(android.R.drawable.ic_menu_upload)
                .setProgress(20, 0, true)
                .build();

        // Id 101 keeps the service in the foreground during the upload, and the builder is passed
        // on with the intent.
        startForeground(101, progressNotification);
        try
        {
            uploadImage(intent, notification);
        } finally
        {
            // Removes the progress notification after success, failure or an exception; a result
            // notification under id 102 remains.
            stopForeground(true);
        }
    }
}
