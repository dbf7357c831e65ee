/*
 * Keeps one API 26 TextView call in its own class, so the call sits behind the caller's version
 * check.
 */
package compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.TextView;

/**
 * Android O text-view settings, kept apart so older systems never load them.
 */
@TargetApi(Build.VERSION_CODES.O)
public final class TextViewCompatO {

    /** Lets the label shrink its text to fit its box. */
    public static void configure(TextView textView) {
        // Uniform autosizing using the platform's default minimum size, maximum size and step.
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
