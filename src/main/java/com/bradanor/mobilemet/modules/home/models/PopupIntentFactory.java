/*
 * Builds an explicit intent for the configured class and copies every entry of the tab's arguments
 * into it as extras.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradanor.mobilemet.modules.home.interfaces.TabIntentFactory;

/**
 * Opens the tab as its own activity, with the tab's arguments as extras.
 */
public class PopupIntentFactory<T> implements TabIntentFactory {
    public final Class<T> activityClass;

    public PopupIntentFactory(Class<T> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public Intent getIntent(Bundle args, Context context) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtras(args);
        // Needed when context is not an activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
