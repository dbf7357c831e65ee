/*
 * Builds a view intent for the URL stored under the url argument key and lets the system pick the
 * app that handles it.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;

/**
 * Opens the tab's "url" argument in the device's browser.
 */
public class ExternalBrowserIntentFactory implements TabIntentFactory {
    @Override
    public Intent getIntent(Bundle args, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url")));
        // NEW_TASK allows the intent to start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
