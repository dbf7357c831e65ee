/*
 * Called back when the secondary splash has been downloaded.
 */
package com.bradanor.mobilemet.listeners;

public interface SecondarySplashDownloadListener {
    void secondarySplashDownloaded();
}
