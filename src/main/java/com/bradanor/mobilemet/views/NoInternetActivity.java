/*
 * Shows the no-network screen; Retry relaunches the landing page and closes this screen.
 */
package com.bradanor.mobilemet.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;

/**
 * Tells the user there is no network; Retry starts the landing page again.
 */
public class NoInternetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);
        findViewById(R.id.retryButton).setOnClickListener(v -> {
            // CLEAR_TOP removes any activities above an existing landing page in the task, and
            // finish drops this screen so Back does not return to it.
            startActivity(new Intent(this, LandingPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }
}
