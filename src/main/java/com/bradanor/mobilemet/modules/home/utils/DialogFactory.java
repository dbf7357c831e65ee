/*
 * Builds and shows dialogs through static helpers; the private constructor keeps the class from
 * being instantiated.
 */
package com.bradanor.mobilemet.modules.home.utils;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.bradanor.mobilemet.views.web.TabletWebView;

/**
 * Dialogs the main screen opens over the current page.
 */
public final class DialogFactory {
    private DialogFactory() {}

    /** Shows a web page in a dialog (tablets); the web view is released when it closes. */
    public static void showWebViewDialog(String url, String title, Activity activity) {
        WebView webView = TabletWebView.newWebView(activity);
        webView.loadUrl(url);
        // The OK button only closes the dialog. The dismiss listener also fires on back or outside
        // taps, so every way of closing destroys the web view.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> webView.destroy())
                .show();
    }
}
