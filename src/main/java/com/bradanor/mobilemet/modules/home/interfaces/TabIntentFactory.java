/*
 * Single method that turns a tab's argument Bundle into an Intent, using the given Context.
 */
package com.bradanor.mobilemet.modules.home.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the intent for a tab that opens outside the main screen.
 */
public interface TabIntentFactory {
    Intent getIntent(Bundle args, Context context);
}
