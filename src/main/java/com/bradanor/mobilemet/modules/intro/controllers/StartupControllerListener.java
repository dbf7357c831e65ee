/*
 * Two callbacks with no arguments through which a startup flow reports how it ended.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

public interface StartupControllerListener {
    void noInternetFoundOnStartup();

    void startupCompleted();
}
