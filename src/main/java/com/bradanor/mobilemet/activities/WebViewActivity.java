/*
 * Builds an intent that carries a page's url, title and web-content flag, then shows a
 * TabletWebView fragment in the activity's content area, handing it those same extras as its
 * arguments.
 */
package com.bradanor.mobilemet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.views.web.TabletWebView;

/**
 * Shows one web page full screen (phones); the up button closes it.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * The keys here must match what onCreate reads ("title") and what TabletWebView reads, because
     * the whole extras bundle is passed on to it.
     */
    public static Intent provideIntent(Context context, String url, String title, boolean webUgcAllowed) {
        return new Intent(context, WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("webUgcAllowed", webUgcAllowed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing page, and replacing it would build a new one and drop the restored page's
        // state.
        if (savedInstanceState == null) {
            TabletWebView page = new TabletWebView();
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
