/*
 * Creates a web view and loads the page of the url argument into it. When allowed, it answers the
 * page's file inputs with the system file picker. The chooser callback from the page is kept in
 * pendingFiles until the picker's result comes back through fileChooser, which hands the chosen
 * files to the callback and then forgets it. The web view lives from onCreateView to
 * onDestroyView.
 */
package com.bradanor.mobilemet.views.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.bradanor.webapi.HostOverride;

/**
 * A page that shows the web page of its "url" argument; links open in the same view. With the
 * "webUgcAllowed" argument the page's file inputs can pick files to upload.
 */
public class TabletWebView extends Fragment {
    public WebView webview;

    private ValueCallback<Uri[]> pendingFiles;

    /**
     * Registered as a field so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<android.content.Intent> fileChooser =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // parseResult gives null when the picker was cancelled, which tells the web view
                // that nothing was chosen.
                if (pendingFiles != null)
                    pendingFiles.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                pendingFiles = null;
            });

    /** A web view whose loads go through HostOverride, with JavaScript and DOM storage on. */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView newWebView(Context context) {
        WebView view = new WebView(context) {
            @Override
            public void loadUrl(String url) {
                // Only this one-argument loadUrl goes through HostOverride.rewrite; links followed
                // inside the page load without it.
                super.loadUrl(HostOverride.rewrite(url));
            }
        };
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links in this view instead of handing them to a
        // browser.
        view.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webview = newWebView(requireContext());
        Bundle args = getArguments();
        if (args != null && args.getBoolean("webUgcAllowed")) {
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> files, FileChooserParams params) {
                    pendingFiles = files;
                    // Returning true tells the web view that this code has taken the callback and
                    // will answer it.
                    fileChooser.launch(params.createIntent());
                    return true;
                }
            });
        }
        // With no url the view stays blank.
        if (args != null && args.getString("url") != null) webview.loadUrl(args.getString("url"));
        return webview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webview.destroy();
        webview = null;
    }
}
