package com.bradanor.mobilemet.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.views.tiles.TabletArticlesViewPager;

/**
 * Shows the articles pager over the categories grid; its "fragmentArgs" extra holds the pager's
 * arguments (feed, item, page_id). The up button closes it.
 */
public class TabletArticlesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            TabletArticlesViewPager pager = new TabletArticlesViewPager();
            pager.setArguments(getIntent().getBundleExtra("fragmentArgs"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, pager).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
