/*
 * Called back when the UI has been downloaded.
 */
package com.bradanor.mobilemet.listeners;

public interface UIDownloadListener {
    void uiDownloaded();
}
