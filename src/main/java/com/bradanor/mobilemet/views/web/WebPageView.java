/*
 * Shows a configured web page inside the inherited tablet web view, offers a share action for it,
 * and reloads it whenever the view resumes on its first page. refresh does the main work: it looks
 * up this view's WebPageModel from SybeMexConfig, reloads the web view so the configured URL is
 * its only history entry, copies the page's URL and title into the share fields, and records a
 * web_view event through ElriFenManager. onOptionsItemSelected reads those share fields, so
 * sharing does nothing until refresh has run at least once with a live web view.
 */
package com.bradanor.mobilemet.views.web;

import app.dispatch.DelegatingListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.modules.config.models.pages.WebPageModel;
import com.bradanor.mobilemet.utils.ElriFenManager;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.sybemex.forecastsdk.utils.Logger;

public class WebPageView extends TabletWebView implements Util.PageRefresh
{
    protected static final String TAG = "BaronWx:WebPageView";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set only by refresh, from the configured page; while this or shareTitle is still null, the
     * share item is ignored.
     */
    public String shareUrl = null;

    public String shareTitle = null;


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        Logger.dLog(TAG, "onCreateOptionsMenu", getContext());
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the rss_article_view_options items after whatever the parent has already put in the
        // menu.
        inflater.inflate(R.menu.rss_article_view_options, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onDestroyOptionsMenu()
    {
        Logger.dLog(TAG, "onDestroyOptionsMenu", getContext());
        super.onDestroyOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        Logger.dLog(TAG, "onOptionsItemSelected()", getContext());

        // Every selection, shared or not, still falls through to the parent at the end, so the
        // parent's return value decides whether the click counts as handled.
        if (item.getItemId() == R.id.shareArticle)
        {

            if (shareUrl != null && shareTitle != null) {
                // Share the page title and URL as plain text
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

                // Try to invoke the intent.
                Intent share_view = Intent.createChooser(sendIntent, "Share Link");
                startActivity(share_view);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the user has followed links, canGoBack is true and the page they reached is kept;
        // only a view still on its first entry is reloaded, which also picks up a changed
        // configured page.
        if (webview != null && !webview.canGoBack()){
            refresh();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void refresh()
    {
        if(webview != null)
        {
            // The cast requires the config to hold a WebPageModel for this view; any other page
            // type throws ClassCastException here.
            WebPageModel page = (WebPageModel)SybeMexConfig.getPage(this);

            // Loading a blank page and then clearing history makes the configured URL the first
            // entry, so canGoBack() is false again after a refresh. Loads are asynchronous, so the
            // history is cleared once the configured URL has finished loading.
            webview.loadUrl("about:blank");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The blank page may finish after this client is installed; skipping it keeps
                    // the client waiting, so history is not cleared before the configured URL is
                    // in it.
                    if ("about:blank".equals(url)) return;
                    view.clearHistory();
                    // Swapping back to a plain client makes the history clear happen once per
                    // refresh, so later link clicks build history and canGoBack works again.
                    view.setWebViewClient(new WebViewClient());
                }
            });
            webview.loadUrl(page.www.url);

            shareUrl = page.www.url;
            shareTitle = page.title;

            // getActivity is null while the view is detached; then only the event is skipped, and
            // the page has still been loaded.
            if(getActivity() != null) {
                ElriFenManager bcc = new ElriFenManager(getActivity());
                bcc.putEvent("web_view", new DelegatingListener(page, 11));
            }
        }
    }
}
