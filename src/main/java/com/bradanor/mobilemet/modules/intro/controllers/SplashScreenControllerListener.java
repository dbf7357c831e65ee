/*
 * Callback the splash controller invokes when its display time has run out.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

public interface SplashScreenControllerListener {
    void splashScreensDisplayed();
}
