package com.bradanor.mobilemet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog shown when Google Play services are missing, outdated or disabled; its button opens
 * their store page.
 */
public final class PlayServicesErrorHelper {
    public final Activity activity;
    public final int requestCode;
    public final Util.GooglePlayCheckListener listener;

    public PlayServicesErrorHelper(Activity activity, int requestCode, Util.GooglePlayCheckListener listener) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    public Dialog createErrorDialog(int messageId, int buttonId, int status) {
        return new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(buttonId, (dialog, which) -> {
                    if (listener != null) listener.onUpdateButtonClicked();
                    activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")), requestCode);
                })
                .create();
    }
}
