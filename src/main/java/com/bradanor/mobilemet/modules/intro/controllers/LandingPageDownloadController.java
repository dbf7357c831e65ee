/*
 * Coordinates the landing page's startup downloads. A secondary splash download runs alongside a
 * chain that fetches the UI and then the products, and the delegate is told downloadsComplete once
 * UI and products have both arrived. startNextDownload is the single dispatcher: each download
 * callback sets its flag and calls it again, so the chain advances one step per callback. The
 * application config object performs the downloads, and this controller registers itself as that
 * object's listener and unregisters itself again.
 */
package com.bradanor.mobilemet.modules.intro.controllers;

import android.os.Handler;
import android.support.v4.media.LandingTimeout;

import com.bradanor.mobilemet.Controllers.ActivityController;
import com.bradanor.mobilemet.listeners.ProductDownloadListener;
import com.bradanor.mobilemet.listeners.SecondarySplashDownloadListener;
import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.utils.Logger;

public class LandingPageDownloadController implements ActivityController, UIDownloadListener, SecondarySplashDownloadListener, ProductDownloadListener {

    public boolean uiLoaded = false;
    public boolean splashLoaded = false;
    public boolean productsLoaded = false;

    public LandingDownloadControllerListener delegate;
    public boolean cancelled = false;
    public final LandingTimeout timeoutTask = new LandingTimeout(this);
    public final Handler handler = new Handler();

    /**
     * Delay in milliseconds for postDelayed, so the timeout task runs 1.4 seconds after onResume
     * unless it is withdrawn first.
     */
    static final int TIMEOUT = 1400;

    public final void startNextDownload() {
        SybeMexApplication sybeMexApplication = SybeMexApplication.getInstance();

        // The splash download is requested on every call while it is still missing, independently
        // of the UI and product chain below. It can therefore finish before, between or after
        // those two downloads.
        if (!this.splashLoaded) {
            Logger.iLog("Startup:Download", "------ Downloading SecondarySplash ------", sybeMexApplication.getApplicationContext());
            sybeMexApplication.config.addSecondarySplashDownloadListener(this);
            sybeMexApplication.config.refreshSecondarySplashImages(sybeMexApplication.getApplicationContext());
            sybeMexApplication.config.initializeSecondarySplashZipFile(sybeMexApplication.getApplicationContext());
        } else {
            sybeMexApplication.config.removeSecondarySplashDownloadListener(this);
        }

        // Products are requested only once the UI has arrived. With uiLoaded true and
        // productsLoaded false the second branch runs, and the chain finishes only when both flags
        // are true.
        if (!this.uiLoaded) {
            Logger.iLog("Startup:Download", "------ Downloading UI ------", sybeMexApplication.getApplicationContext());
            sybeMexApplication.config.addUIDownloadListener(this);
            sybeMexApplication.config.init(sybeMexApplication.getApplicationContext());
            sybeMexApplication.config.refreshDynamicUI(sybeMexApplication.getApplicationContext());
        } else if (!this.productsLoaded) {
            Logger.iLog("Startup:Download", "------ Downloading Products ------", sybeMexApplication.getApplicationContext());
            sybeMexApplication.config.addProductDownloadListener(this);
            sybeMexApplication.config.refreshProductConfig(sybeMexApplication.getApplicationContext());
        } else {
            sybeMexApplication.config.removeUIDownloadListener(this);
            sybeMexApplication.config.removeProductDownloadListener(this);
            if (this.delegate != null) {
                this.delegate.downloadsComplete();
            }
        }
    }

    public void cancelDownloads() {
        handler.removeCallbacks(timeoutTask);
        cancelled = true;
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onResume() {
        // The timeout is armed only while UI or products are outstanding. The splash download is
        // not considered, and a cancelled controller never arms it.
        if ((!uiLoaded || !productsLoaded) && !cancelled) {
            handler.postDelayed(timeoutTask, TIMEOUT);
        }
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(timeoutTask);
    }

    public boolean isDownloadsComplete() {
        return (uiLoaded && productsLoaded) || cancelled;
    }

    public boolean isSecondarySplashDownloaded() {
        return splashLoaded;
    }

    @Override
    public void uiDownloaded() {
        uiLoaded = true;
        startNextDownload();
    }

    @Override
    public void productsDownloaded() {
        productsLoaded = true;
        startNextDownload();
    }

    @Override
    public void secondarySplashDownloaded() {
        splashLoaded = true;
        // When UI and products are already done, startNextDownload has already reported
        // downloadsComplete. So this branch only detaches the splash listener and returns, instead
        // of calling startNextDownload and reporting completion a second time.
        if (uiLoaded && productsLoaded) {
            SybeMexApplication.getInstance().config.removeSecondarySplashDownloadListener(this);
            return;
        }
        startNextDownload();
    }
}
