/*
 * Renders one stored feed item into a WebView built in onCreateView. The feed's items are queried,
 * the requested row is picked with isRequested, and its fields are assembled into a small HTML
 * page. The chosen item's url and title are kept in fields for the share menu, and onDestroyView
 * destroys the WebView.
 */
package com.bradanor.mobilemet.views;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.views.web.TabletWebView;
import com.bradanor.webapi.HostOverride;

/**
 * One article of a feed: the item with _id "item" of feed "feed", else the one whose url is
 * "dataURL", else the feed's first. Shows its title, date, picture and text; the share menu sends
 * its title and link.
 */
public class RSSArticleView extends Fragment {
    public WebView webview;
    private String title;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webview = TabletWebView.newWebView(requireContext());
        Bundle args = requireArguments();
        String[] projection = {"_id", "url", "title", "date", "icon", "content"};
        // Only the items of the feed id in "feed" are read. With no such rows an empty WebView is
        // returned and url stays null.
        try (Cursor c = requireContext().getContentResolver().query(FeedProvider.Items.CONTENT_URI, projection,
                "feed = ?", new String[]{String.valueOf(args.getLong("feed"))}, null)) {
            if (c == null || !c.moveToFirst()) return webview;
            // Defaults to the first row. When no row matches, for example with item -1 and no
            // dataURL, the loop runs off the end and the cursor moves back to position 0.
            int row = 0;
            do {
                if (isRequested(c, args)) {
                    row = c.getPosition();
                    break;
                }
            } while (c.moveToNext());
            c.moveToPosition(row);
            url = c.getString(1);
            title = c.getString(2);
            StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<style>img{max-width:100%;height:auto}</style></head><body><h2>")
                    .append(TextUtils.htmlEncode(title == null ? "" : title)).append("</h2>");
            // The date is appended as stored, followed by " UTC". The icon url passes through
            // HostOverride.rewrite and is escaped for the attribute, and content is added as
            // stored HTML.
            if (c.getString(3) != null) html.append("<p><small>").append(c.getString(3)).append(" UTC</small></p>");
            if (c.getString(4) != null) html.append("<img src=\"").append(TextUtils.htmlEncode(HostOverride.rewrite(c.getString(4)))).append("\"/>");
            if (c.getString(5) != null) html.append(c.getString(5));
            // With the item's url as base, relative links and images in the content resolve
            // against the article.
            webview.loadDataWithBaseURL(url, html.append("</body></html>").toString(), "text/html", "utf-8", null);
        }
        return webview;
    }

    /** Whether the row (_id and url first) is the article args ask for by "item" or "dataURL". */
    public static boolean isRequested(Cursor c, Bundle args) {
        String dataURL = args.getString("dataURL");
        // For example, item 7 matches the row with _id 7. A row also matches when its url equals
        // dataURL, and a missing item argument reads as -1.
        return c.getLong(0) == args.getLong("item", -1) || (dataURL != null && dataURL.equals(c.getString(1)));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.rss_article_view_options, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // url is null until onCreateView has shown a row, so a share click before that falls
        // through to the superclass.
        if (item.getItemId() == R.id.shareArticle && url != null) {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(send, "Share Link"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webview.destroy();
        webview = null;
    }
}
