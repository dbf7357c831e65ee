/*
 * Called back when the products have been downloaded.
 */
package com.bradanor.mobilemet.listeners;

public interface ProductDownloadListener {
    void productsDownloaded();
}
