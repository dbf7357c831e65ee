package com.bradanor.mobilemet.Controllers;

/**
 * A controller that follows its activity's pause, resume and stop.
 */
public interface ActivityController {
    void onPause();

    void onResume();

    void onStop();
}
