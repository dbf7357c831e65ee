/*
 * Callback with no arguments that signals the downloads have completed.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

public interface LandingDownloadControllerListener {
    void downloadsComplete();
}
