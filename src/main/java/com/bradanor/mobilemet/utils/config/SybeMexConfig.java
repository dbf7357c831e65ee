/*
 * Holds the app's downloaded configuration in memory and on disk. refreshDynamicUI,
 * refreshProductConfig and refreshSecondarySplashImages each run a fetch on the application
 * executor through download, then notify the matching listeners on the main thread, whether or not
 * the fetch succeeded. init and load turn ui.zip's config.json into pages, feeds and
 * interstitials. The two static archives let static helpers hand out images without an instance,
 * and the getters share init's lock.
 */
package com.bradanor.mobilemet.utils.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.listeners.ProductDownloadListener;
import com.bradanor.mobilemet.listeners.SecondarySplashDownloadListener;
import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.FeedConfigModel;
import com.bradanor.mobilemet.modules.config.models.InterstitialConfigModel;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.home.controllers.ApplicationRouter;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The downloaded configuration: ui.zip (config.json with pages, feeds and interstitials, beside
 * the images it names), productConfig.json and node_assets.zip (secondary splash
 * images). Downloads run on the app executor; listeners hear on the main thread, also when a
 * download failed and the stored copy stays in use.
 */
public class SybeMexConfig {
    static final String TAG = "SybeMexConfig";
    public static final String UI_FILE = "ui.zip";
    public static final String PRODUCT_FILE = "productConfig.json";
    public static final String SPLASH_FILE = "node_assets.zip";

    /**
     * A page id is its position in this list (see getPage and getPageId), so ids follow the order
     * of config.json's pages array and any reload renumbers them.
     */
    public final LinkedList<PageModel> pages = new LinkedList<>();
    /**
     * Keyed by each feed's id. Pages are built against this map, which is why load reads feeds
     * first.
     */
    public final Map<String, FeedConfigModel> feedConfigMap = new HashMap<>();
    public final List<InterstitialConfigModel> interstitials = new ArrayList<>();

    /**
     * Copy-on-write lists let a listener remove itself while it is being notified, since each loop
     * walks a snapshot.
     */
    final List<UIDownloadListener> uiListeners = new CopyOnWriteArrayList<>();
    final List<ProductDownloadListener> productListeners = new CopyOnWriteArrayList<>();
    final List<SecondarySplashDownloadListener> splashListeners = new CopyOnWriteArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static so the static image helpers can read them. A new archive replaces the reference only
     * after it has opened, and for ui.zip only after it has parsed.
     */
    static ZipFile uiArchive;
    static ZipFile splashArchive;

    static String configUrl(Context context, String file) {
        return "https://" + context.getString(R.string.mobileHostName) + "/config/" + file;
    }

    /**
     * Reads the stored UI configuration, if one was downloaded before.
     */
    public synchronized void init(Context context) {
        File file = context.getFileStreamPath(UI_FILE);
        if (!file.exists()) return;
        try {
            ZipFile zip = new ZipFile(file);
            ZipEntry entry = zip.getEntry("config.json");
            JsonObject json = JsonParser.parseReader(new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)).getAsJsonObject();
            // Parsing must succeed before uiArchive is swapped. An unreadable file or a missing
            // config.json entry lands in the catch and is logged, and the previous archive stays
            // in use for image lookups.
            load(context, json);
            uiArchive = zip;
        } catch (IOException | RuntimeException e) {
            Logger.eLog(TAG, "UI configuration unreadable: " + e, context);
        }
    }

    final void load(Context context, JsonObject json) {
        // "feeds" and "interstitials" are optional. A missing "pages" array makes getAsJsonArray
        // return null and the loop throw, which init catches.
        feedConfigMap.clear();
        if (json.has("feeds")) {
            for (JsonElement element : json.getAsJsonArray("feeds")) {
                FeedConfigModel feed = new FeedConfigModel(element.getAsJsonObject());
                // The same url always maps to the same FeedProvider row, found or added by
                // feedRow, so reloading config.json keeps each feed's _id.
                feed._id = feedRow(context, feed.url);
                feedConfigMap.put(feed.id, feed);
            }
        }
        pages.clear();
        for (JsonElement element : json.getAsJsonArray("pages")) {
            pages.add(PageModel.fromJson(element.getAsJsonObject(), feedConfigMap));
        }
        interstitials.clear();
        if (json.has("interstitials")) {
            for (JsonElement element : json.getAsJsonArray("interstitials")) {
                interstitials.add(new InterstitialConfigModel(element.getAsJsonObject()));
            }
        }
    }

    /**
     * The feed's row in FeedProvider, added when the feed is new.
     */
    static long feedRow(Context context, String url) {
        // Looks the url up first, and the cursor is closed before any insert. With a match, the
        // existing _id is returned and nothing is written.
        try (Cursor cursor = context.getContentResolver().query(FeedProvider.Feeds.CONTENT_URI, new String[]{FeedProvider.Feeds._ID}, FeedProvider.Feeds.URL + "=?", new String[]{url}, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(FeedProvider.Feeds.URL, url);
        Uri row = context.getContentResolver().insert(FeedProvider.Feeds.CONTENT_URI, values);
        // The new _id is taken from the inserted row's uri: a uri ending in /42 gives 42, and a
        // null uri gives -1.
        return row != null ? Long.parseLong(row.getLastPathSegment()) : -1;
    }

    public void refreshDynamicUI(Context context) {
        // The fetch and init run on the executor. The listeners then run on the main thread even
        // when the fetch threw, so they must cope with the old configuration.
        download(context, () -> {
            Util.fetchRemoteUIConfigFile(context, configUrl(context, UI_FILE), UI_FILE, "ui");
            init(context);
        }, () -> {
            for (UIDownloadListener listener : uiListeners) listener.uiDownloaded();
        });
    }

    public void refreshProductConfig(Context context) {
        download(context, () -> Util.fetchRemoteProductConfigFile(context, configUrl(context, PRODUCT_FILE), PRODUCT_FILE, "product"), () -> {
            for (ProductDownloadListener listener : productListeners) listener.productsDownloaded();
        });
    }

    public void refreshSecondarySplashImages(Context context) {
        download(context, () -> {
            Util.fetchSecondarySplashScreenFile(context, configUrl(context, SPLASH_FILE), SPLASH_FILE, "splash");
            // Reopens the splash archive from disk, so the next random splash image comes from
            // whatever copy is now stored.
            initializeSecondarySplashZipFile(context);
        }, () -> {
            for (SecondarySplashDownloadListener listener : splashListeners) listener.secondarySplashDownloaded();
        });
    }

    /**
     * Unlike Runnable, run may throw IOException, so the fetch lambdas need no try of their own.
     */
    interface Download {
        void run() throws IOException;
    }

    final void download(Context context, Download download, Runnable done) {
        SybeMexApplication.getInstance().executor.execute(() -> {
            try {
                download.run();
            } catch (IOException | RuntimeException e) {
                Logger.eLog(TAG, "SybeMexConfig! download failed: " + e, context);
            }
            // Posted after the try, so done runs exactly once per download, on success or failure.
            mainHandler.post(done);
        });
    }

    public synchronized void initializeSecondarySplashZipFile(Context context) {
        File file = context.getFileStreamPath(SPLASH_FILE);
        if (!file.exists()) return;
        try {
            splashArchive = new ZipFile(file);
        } catch (IOException e) {
            Logger.eLog(TAG, "splash archive unreadable: " + e, context);
        }
    }

    public void addUIDownloadListener(UIDownloadListener listener) {
        // Adding the same listener twice is ignored, so it is never notified twice for one
        // download.
        if (!uiListeners.contains(listener)) uiListeners.add(listener);
    }

    public void removeUIDownloadListener(UIDownloadListener listener) {
        uiListeners.remove(listener);
    }

    public void addProductDownloadListener(ProductDownloadListener listener) {
        if (!productListeners.contains(listener)) productListeners.add(listener);
    }

    public void removeProductDownloadListener(ProductDownloadListener listener) {
        productListeners.remove(listener);
    }

    public void addSecondarySplashDownloadListener(SecondarySplashDownloadListener listener) {
        if (!splashListeners.contains(listener)) splashListeners.add(listener);
    }

    public void removeSecondarySplashDownloadListener(SecondarySplashDownloadListener listener) {
        splashListeners.remove(listener);
    }

    public synchronized PageModel getPage(int pageId) {
        // Ids outside 0 to size-1, including the -1 used for a missing argument, give null.
        return pageId >= 0 && pageId < pages.size() ? pages.get(pageId) : null;
    }

    public synchronized int getPageId(PageModel page) {
        return pages.indexOf(page);
    }

    public synchronized boolean hasFeeds() {
        return !feedConfigMap.isEmpty();
    }

    public synchronized InterstitialConfigModel getFirstInterstitialConfigModel() {
        return interstitials.isEmpty() ? null : interstitials.get(0);
    }

    /**
     * The page whose id the fragment got in its arguments.
     */
    public static PageModel getPage(Fragment fragment) {
        Bundle args = fragment.getArguments();
        // A fragment without arguments gives null. One without PAGE_ID resolves to -1, which also
        // gives null.
        return args == null ? null : SybeMexApplication.getInstance().config.getPage(args.getInt(ApplicationRouter.PAGE_ID, -1));
    }

    /**
     * The archive path of a configured image name (".png" added when the name has no extension),
     * or null when ui.zip has no such image.
     */
    public static String imagePathForFilename(String filename, Context context) {
        ZipFile zip = uiArchive;
        if (zip == null || filename == null) return null;
        // Any dot counts as an extension: "radar" is looked up as "radar.png", while "logo.jpg"
        // stays unchanged.
        String path = filename + (filename.contains(".") ? "" : ".png");
        return zip.getEntry(path) != null ? path : null;
    }

    public static InputStream inputStreamForArchivedFile(String path, Context context) {
        // Null when the path is null or no UI archive is open. A missing entry gives null through
        // read.
        return read(uiArchive, path == null ? null : uiArchive == null ? null : uiArchive.getEntry(path));
    }

    /**
     * A randomly chosen image of the secondary splash archive, or null without one.
     */
    public static InputStream inputStreamForArchivedSplashFile() {
        // Reads the static reference once, so a concurrent swap cannot change the archive between
        // listing the entries and reading one.
        ZipFile zip = splashArchive;
        if (zip == null) return null;
        List<ZipEntry> images = new ArrayList<>();
        // Directory entries are skipped, and each file entry is equally likely, with a fresh
        // Random on every call.
        for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
            if (!entry.isDirectory()) images.add(entry);
        }
        return images.isEmpty() ? null : read(zip, images.get(new Random().nextInt(images.size())));
    }

    static InputStream read(ZipFile zip, ZipEntry entry) {
        if (entry == null) return null;
        // The entry is copied fully into memory, so the returned stream stays usable without the
        // zip. Any read error gives null rather than a partial stream.
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
